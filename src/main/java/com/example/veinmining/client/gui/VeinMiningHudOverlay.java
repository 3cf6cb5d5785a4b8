/*
 * Draws a client HUD layer with two parts, a top-left status block and a progress bar centered
 * near the top of the screen. It reads the client config (trigger mode, connectivity, display
 * switches), the server config limits, and shared static fields on VeinMining that hold the last
 * broken count and the progress state. This class only reads those fields. Nothing is drawn when
 * the game's hide-GUI option is set.
 */
package com.example.veinmining.client.gui;

import com.example.veinmining.VeinMining;
import com.example.veinmining.VeinMiningConfig;
import com.example.veinmining.VeinMiningServerConfig;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * HUD 叠加层：在客户端左上角显示连锁挖掘的状态信息。
 * 状态文字仅在 VeinMiningConfig.SHOW_HUD 为 true 时渲染；进度条由 SHOW_PROGRESS_BAR 控制。
 */
public class VeinMiningHudOverlay implements LayeredDraw.Layer {

    @Override
    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        // This early return also skips the progress bar, even though the bar is otherwise
        // independent of SHOW_HUD.
        if (mc.options.hideGui) return;

        // Running top edge of the status block; each line drawn advances it by 11 pixels so the
        // next line sits below.
        int y = 4;

        // 模式状态 HUD
        if (VeinMiningConfig.SHOW_HUD.get()) {
            // 触发模式
            String modeName;
            switch (VeinMiningConfig.TRIGGER_MODE.get()) {
                case VeinMiningConfig.TRIGGER_SNEAK -> modeName = "潜行触发";
                case VeinMiningConfig.TRIGGER_HOLD_KEY -> modeName = "按键触发";
                case VeinMiningConfig.TRIGGER_ALWAYS -> modeName = "总是开启";
                // TRIGGER_DISABLED and any unrecognised value both fall here.
                default -> modeName = "总是关闭";
            }
            // Every value other than CONNECTIVITY_6 is labelled as the 26-direction mode.
            String connName = VeinMiningConfig.CONNECTIVITY.get() == VeinMiningConfig.CONNECTIVITY_6 ? "6方向" : "26方向";
            // ARGB colors: the disabled mode draws the line in grey, and every other mode draws it
            // in white.
            int modeColor = VeinMiningConfig.TRIGGER_MODE.get() == VeinMiningConfig.TRIGGER_DISABLED ? 0xFF888888 : 0xFFFFFFFF;
            MutableComponent line = Component.literal("[星河连锁] " + modeName + " / " + connName);
            guiGraphics.drawString(mc.font, line, 4, y, modeColor, true);
            y += 11;

            // 服务端配置概览
            int cap = VeinMiningServerConfig.MAX_BLOCKS_CAP.get();
            int cd = VeinMiningServerConfig.COOLDOWN_MS.get();
            int perm = VeinMiningServerConfig.PERMISSION_LEVEL.get();
            // The server line appears only if at least one limit is positive. The first flag puts
            // a separator only between segments, so cap 64, cooldown 0 and permission 2 give two
            // segments joined by one bar.
            if (cap > 0 || cd > 0 || perm > 0) {
                StringBuilder sb = new StringBuilder("§8服务器: ");
                boolean first = true;
                if (cap > 0) {
                    sb.append("§7上限").append(cap);
                    first = false;
                }
                if (cd > 0) {
                    if (!first) sb.append(" §8|");
                    sb.append("§7冷却").append(cd).append("ms");
                    first = false;
                }
                if (perm > 0) {
                    if (!first) sb.append(" §8|");
                    sb.append("§7需OP").append(perm);
                }
                // The § formatting codes inside the string give each segment its color.
                guiGraphics.drawString(mc.font, Component.literal(sb.toString()), 4, y, 0xFFFFFF, true);
                y += 11;
            }

            long nowMs = System.currentTimeMillis();
            // Shows the last broken count only if it is positive and less than 4000 ms have passed
            // since HUD_LAST_TIME. It is the last line, so y is not advanced.
            if (VeinMining.HUD_LAST_COUNT > 0 && (nowMs - VeinMining.HUD_LAST_TIME) < 4000) {
                MutableComponent msg = Component.translatable("hengchuang_veinmining.hud.broken", VeinMining.HUD_LAST_COUNT);
                guiGraphics.drawString(mc.font, msg, 4, y, 0xFFFFDD33, true);
            }
        }

        // 进度条：与 HUD 开关无关，显示在屏幕顶部中央
        renderProgressBar(guiGraphics, mc);
    }

    private void renderProgressBar(GuiGraphics guiGraphics, Minecraft mc) {
        if (!VeinMiningConfig.SHOW_PROGRESS_BAR.get()) return;
        long nowMs = System.currentTimeMillis();
        boolean active = VeinMining.PROGRESS_ACTIVE;
        int total = VeinMining.PROGRESS_TOTAL;
        int current = VeinMining.PROGRESS_CURRENT;
        long startMs = VeinMining.PROGRESS_START_TIME;

        // This check also keeps the division below from dividing by zero.
        if (total <= 0) return;
        // 未在进行时：距开始时间超过 600ms 则隐藏
        if (!active && (nowMs - startMs) > 600) return;

        // The fraction is clamped to 0..1 so the fill never leaves the bar. For example, 40 of 160
        // gives 0.25, which becomes a 40-pixel fill.
        float percent = (float) current / total;
        if (percent < 0) percent = 0;
        if (percent > 1) percent = 1;

        int screenW = guiGraphics.guiWidth();
        int barW = 160;
        int barH = 8;
        // Integer division centers the 160-pixel bar horizontally.
        int x = (screenW - barW) / 2;
        int y = 28; // 屏幕上半部分

        // 半透明黑色边框
        guiGraphics.fill(x - 1, y - 1, x + barW + 1, y + barH + 1, 0xAA000000);
        // 进度条背景
        guiGraphics.fill(x, y, x + barW, y + barH, 0xFF333333);
        int w = (int) (barW * percent);
        // Bright green while the operation is active, and pale green during the brief display
        // after it stops.
        int color = active ? 0xFF66FF66 : 0xFFAAFFAA; // 进行时绿色，结束时浅绿
        if (w > 0) {
            guiGraphics.fill(x, y, x + w, y + barH, color);
        }
        String text = current + " / " + total;
        int textW = mc.font.width(text);
        // Centers the count text over the bar and places it 11 pixels above the bar.
        int tx = x + (barW - textW) / 2;
        int ty = y - 11;
        guiGraphics.drawString(mc.font, text, tx, ty, 0xFFFFFF, true);
    }
}
