/*
 * Holds the four key mappings the mod registers, each with a default key and all in one shared
 * category. VeinMining.ClientModEvents registers them, and isHoldKeyDown reads HOLD_MINE.
 */
package com.example.veinmining.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

/**
 * 按键绑定（可在游戏「控制」设置中修改）。
 * V 短按打开配置界面；B 循环触发模式；N 切换连接方式；` 按住连锁（触发模式 1）。
 */
public class VeinMiningKeyBindings {
    /**
     * One translation key shared by all four mappings, so they appear together in the controls
     * screen.
     */
    public static final String CATEGORY = "key.categories.hengchuang_veinmining";

    public static final KeyMapping OPEN_CONFIG = new KeyMapping(
            "key.hengchuang_veinmining.open_config", InputConstants.Type.KEYSYM, InputConstants.KEY_V, CATEGORY);
    public static final KeyMapping CYCLE_TRIGGER = new KeyMapping(
            "key.hengchuang_veinmining.cycle_trigger", InputConstants.Type.KEYSYM, InputConstants.KEY_B, CATEGORY);
    public static final KeyMapping TOGGLE_CONN = new KeyMapping(
            "key.hengchuang_veinmining.toggle_conn", InputConstants.Type.KEYSYM, InputConstants.KEY_N, CATEGORY);
    public static final KeyMapping HOLD_MINE = new KeyMapping(
            "key.hengchuang_veinmining.hold_mine", InputConstants.Type.KEYSYM, InputConstants.KEY_GRAVE, CATEGORY);
}
