/*
 * Client-side handlers for the vein-mining controls. Key presses cycle the trigger mode or toggle
 * 6/26 connectivity; each change is saved to the config file right away and shown in the action
 * bar. Each client tick counts down the broken-count display. It also polls the config key's
 * physical state and opens the config screen when a short press is released. The shared timer
 * configPressStart stays non-zero only while the key is held. Logging out zeroes the HUD counters
 * kept here and in VeinMining.
 */
package com.example.veinmining.client;

import com.example.veinmining.VeinMining;
import com.example.veinmining.VeinMiningConfig;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "hengchuang_veinmining", value = Dist.CLIENT)
public class ClientForgeEvents {

    /** 最近一次已破坏的方块数量 */
    public static int lastBrokenCount = 0;
    /** 显示的剩余 tick */
    public static int lastBrokenDisplayTicks = 0;

    // 短按配置键打开配置界面（按住超过该时长则不打开）
    private static final int LONG_PRESS_MS = 300;

    @SubscribeEvent
    public static void onKey(InputEvent.Key event) {
        Minecraft mc = Minecraft.getInstance();
        // Only the press action passes, so key repeats and releases never cycle a setting.
        if (mc.player == null || event.getAction() != InputConstants.PRESS) return;

        if (VeinMiningKeyBindings.CYCLE_TRIGGER.consumeClick()) {
            int cur = VeinMiningConfig.TRIGGER_MODE.get();
            // Cycles 0→1→2→3→0. Value 3 matches no trigger case and falls to the default label,
            // always off.
            cur = (cur + 1) % 4;
            VeinMiningConfig.TRIGGER_MODE.set(cur);
            VeinMiningConfig.SPEC.save();
            String name = switch (cur) {
                case VeinMiningConfig.TRIGGER_SNEAK -> "潜行触发";
                case VeinMiningConfig.TRIGGER_HOLD_KEY -> "按键触发";
                case VeinMiningConfig.TRIGGER_ALWAYS -> "总是开启";
                default -> "总是关闭";
            };
            mc.player.displayClientMessage(Component.translatable("hengchuang_veinmining.chat.triggerMode", name), true);
            // Returning here handles at most one binding per key event. An unconsumed connectivity
            // click stays queued for a later event.
            return;
        }

        if (VeinMiningKeyBindings.TOGGLE_CONN.consumeClick()) {
            int cur = VeinMiningConfig.CONNECTIVITY.get();
            // Any value other than CONNECTIVITY_6, including an invalid one, switches to 6.
            int next = cur == VeinMiningConfig.CONNECTIVITY_6 ? VeinMiningConfig.CONNECTIVITY_26 : VeinMiningConfig.CONNECTIVITY_6;
            VeinMiningConfig.CONNECTIVITY.set(next);
            VeinMiningConfig.SPEC.save();
            String name = next == VeinMiningConfig.CONNECTIVITY_6 ? "6方向连通" : "26方向连通";
            mc.player.displayClientMessage(Component.translatable("hengchuang_veinmining.chat.connMode", name), true);
        }
    }

    // 记录配置键被按下的起始绝对时间（毫秒）
    private static long configPressStart = 0L;

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        // Filtering to END makes the countdown and key polling run once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (lastBrokenDisplayTicks > 0) lastBrokenDisplayTicks--;

        Minecraft mc = Minecraft.getInstance();
        boolean down = isConfigKeyPhysicallyDown(mc);
        if (down) {
            // The start time is set only on the first held tick, so holding longer does not reset
            // it.
            if (configPressStart == 0L) {
                configPressStart = System.currentTimeMillis();
            }
        } else {
            if (configPressStart != 0L) {
                // Release after 200 ms opens the screen; 500 ms does not. Timing is sampled once
                // per tick.
                long held = System.currentTimeMillis() - configPressStart;
                configPressStart = 0L;
                // 只有非长按（短触）且当前无界面、玩家存在时才打开
                if (mc.screen == null && held < LONG_PRESS_MS && mc.player != null) {
                    mc.setScreen(new VeinMiningConfigScreen());
                }
            }
        }
    }

    /** 使用 GLFW 读取按键绑定的实际物理状态 */
    static boolean isConfigKeyPhysicallyDown(Minecraft mc) {
        InputConstants.Key key = VeinMiningKeyBindings.OPEN_CONFIG.getKey();
        // Mouse buttons and negative key codes cannot be polled as keyboard keys, so they use the
        // binding's own state.
        if (key.getType() != InputConstants.Type.KEYSYM || key.getValue() < 0) {
            // 鼠标按键等情况退回到用 isDown()
            return VeinMiningKeyBindings.OPEN_CONFIG.isDown();
        }
        return InputConstants.isKeyDown(mc.getWindow().getWindow(), key.getValue());
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        lastBrokenCount = 0;
        lastBrokenDisplayTicks = 0;
        // HUD 读取的是 VeinMining 中的计数，登出时一并清零
        VeinMining.HUD_LAST_COUNT = 0;
        VeinMining.HUD_LAST_TIME = 0L;
    }
}
