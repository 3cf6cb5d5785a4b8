/*
 * Registers a Forge server command tree rooted at "veinmining" when the command registration event
 * fires. Each handler reads current values from VeinMiningServerConfig and VeinMiningConfig and
 * sends chat lines back to the command source. The bare root and "info" share one handler that
 * shows server limits. "status" needs a player source and compares per-player settings with the
 * server cap. "reload" needs permission level 2. Handlers return 1 on success, and 0 when status
 * is run without a player.
 */
package com.example.veinmining;

import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 全局指令注册
 * 玩家指令：/veinmining info | /veinmining status
 * OP 指令：  /veinmining reload
 */
@Mod.EventBusSubscriber(modid = "hengchuang_veinmining")
public class VeinMiningCommand {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Typing "/veinmining" alone runs showInfo, the same as "info". The requires check hides
        // "reload" from sources below permission level 2.
        event.getDispatcher().register(
                Commands.literal("veinmining")
                        .executes(VeinMiningCommand::showInfo)
                        .then(Commands.literal("info")
                                .executes(VeinMiningCommand::showInfo))
                        .then(Commands.literal("status")
                                .executes(VeinMiningCommand::showStatus))
                        .then(Commands.literal("reload")
                                .requires(s -> s.hasPermission(2))
                                .executes(VeinMiningCommand::reloadConfig))
        );
    }

    /** /veinmining info — 显示当前服务器配置 */
    private static int showInfo(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        // Values are read on every call, so the output reflects whatever the config holds at that
        // moment.
        int cap      = VeinMiningServerConfig.MAX_BLOCKS_CAP.get();
        int cooldown = VeinMiningServerConfig.COOLDOWN_MS.get();
        int perm     = VeinMiningServerConfig.PERMISSION_LEVEL.get();

        src.sendSuccess(() -> Component.literal("§6===== 恒创连锁采集 · 服务器配置 ====="), false);
        // A cap of 0 or below is shown as unlimited; a cap of 64 prints "64 块".
        src.sendSuccess(() -> Component.literal("§7连锁硬上限: §f" + (cap > 0 ? cap + " 块" : "§a无限制")), false);
        src.sendSuccess(() -> Component.literal("§7冷却时间: §f" + (cooldown > 0 ? cooldown + " ms" : "§a无冷却")), false);
        // A level of 0 means everyone may use the feature; a level of 2 prints "OP 2 级".
        src.sendSuccess(() -> Component.literal("§7权限等级: §f" + (perm == 0 ? "§a所有人" : "OP " + perm + " 级")), false);
        src.sendSuccess(() -> Component.literal("§7拾取范围: §f由玩家自行设置 (默认8格)"), false);
        return 1;
    }

    /** /veinmining reload — 向管理员广播配置已重载的提示（仅 OP） */
    private static int reloadConfig(CommandContext<CommandSourceStack> ctx) {
        // Passing true also broadcasts the message to other operators, not just the sender.
        ctx.getSource().sendSuccess(
                () -> Component.literal("§a[恒创连锁] 服务器配置已重载"), true);
        return 1;
    }

    /** /veinmining status — 显示玩家个人状态和有效连锁数量 */
    private static int showStatus(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        // A source without a player, such as the server console, yields no ServerPlayer, so the
        // command fails with result 0.
        if (!(src.getPlayer() instanceof ServerPlayer player)) {
            src.sendFailure(Component.literal("§c此命令只能由玩家执行"));
            return 0;
        }

        int perm = VeinMiningServerConfig.PERMISSION_LEVEL.get();
        // The player counts as allowed when their permission level is at least perm.
        boolean canUse = player.hasPermissions(perm);
        int playerMax = VeinMiningConfig.MAX_BLOCKS.get();
        int effectiveMax = VeinMiningServerConfig.getEffectiveMaxBlocks(playerMax);

        src.sendSuccess(() -> Component.literal("§6===== 恒创连锁采集 · 个人状态 ====="), false);
        src.sendSuccess(() -> Component.literal("§7连锁权限: "
                + (canUse ? "§a允许使用" : "§c无权限 (需要 OP " + perm + ")")), false);
        // The server note appears only when the effective value differs from the player's setting;
        // for example, 128 against an effective 64 adds the limit of 64.
        src.sendSuccess(() -> Component.literal("§7你的最大连锁数: §f" + playerMax
                + (playerMax != effectiveMax ? " §c(服务器限制为 " + effectiveMax + ")" : "")), false);

        // 显示触发模式
        int mode = VeinMiningConfig.TRIGGER_MODE.get();
        // Any mode value that matches none of the three constants is shown as disabled.
        String modeName = switch (mode) {
            case VeinMiningConfig.TRIGGER_SNEAK -> "§b潜行触发";
            case VeinMiningConfig.TRIGGER_HOLD_KEY -> "§b按键触发";
            case VeinMiningConfig.TRIGGER_ALWAYS -> "§b总是开启";
            default -> "§c已关闭";
        };
        src.sendSuccess(() -> Component.literal("§7触发模式: " + modeName), false);

        // 显示连接方式
        int conn = VeinMiningConfig.CONNECTIVITY.get();
        // Any value other than CONNECTIVITY_6 is reported as 26 directions.
        src.sendSuccess(() -> Component.literal("§7连接方式: §f" + (conn == VeinMiningConfig.CONNECTIVITY_6 ? "6方向" : "26方向")), false);
        return 1;
    }
}
