/*
 * Drives the mod end to end from a main method: it points the game directory at the first argument
 * or "run", loads the mod into a client, and builds a 7x7 stone floor with a five-block coal vein
 * on top. It then joins a player holding an iron pickaxe and prints the output of three commands,
 * a short V press, a sneaking preview render, a block break and a HUD render. Every step shares
 * one client, server, level and inventory, so later output depends on earlier steps; for example,
 * the break runs while the sneak state set for the preview is still on.
 */
package example;

import com.example.veinmining.VeinMining;
import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * 示例：扮演宿主（替身 Minecraft/Forge），加载本模组并从各入口运行它，打印结果。
 * 运行: mvn -B -q compile exec:java
 */
public class VeinMiningExample {
    public static void main(String[] args) throws Exception {
        // Must run before the mod loads so that the config directory printed below resolves under
        // this game directory.
        FMLPaths.gameDir = Path.of(args.length > 0 ? args[0] : "run");
        Minecraft mc = new Minecraft();
        ModLoader.load(VeinMining.class, mc);
        System.out.println("配置目录: " + FMLPaths.CONFIGDIR.get().toAbsolutePath());
        System.out.println("按键: " + mc.options.keyMappings.size() + " 个, HUD 图层: " + mc.gui.layers.layers.keySet());

        // 一个小世界：石头地面上一条 5 块的煤矿脉
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        // x and z each run from -3 to 3, giving 49 stone blocks at y=0; the ore row below covers
        // x=0..4 at y=1 and rests on that floor.
        for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) level.setBlock(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState(), 3);
        for (int x = 0; x < 5; x++) level.setBlock(new BlockPos(x, 1, 0), Blocks.COAL_ORE.defaultBlockState(), 3);
        Inventory inventory = new Inventory();
        inventory.setItem(0, new ItemStack(Items.IRON_PICKAXE));
        // The same Inventory goes to the server player and the local player, so items picked up on
        // the server are the ones counted at the end.
        ServerPlayer steve = server.addPlayer("Steve", 0, inventory);
        ClientLevel clientLevel = new ClientLevel(level);
        LocalPlayer local = new LocalPlayer(clientLevel, "Steve", inventory);
        mc.joinWorld(clientLevel, local, server);

        for (String command : new String[]{"/veinmining", "/veinmining status", "/veinmining reload"}) {
            // Cleared before each command so that only that command's replies are printed under
            // it.
            steve.messages.clear();
            server.getCommands().performPrefixedCommand(CommandSourceStack.of(steve), command);
            System.out.println("> " + command);
            steve.messages.forEach(m -> System.out.println("  " + m));
        }

        // 短按 V 打开设置界面
        mc.keyboardHandler.keyPress(1L, InputConstants.KEY_V, 0, InputConstants.PRESS, 0);
        // A tick after the press and another after the release make this a short press, with
        // nothing else happening while the key is held.
        mc.tick();
        mc.keyboardHandler.keyPress(1L, InputConstants.KEY_V, 0, InputConstants.RELEASE, 0);
        mc.tick();
        System.out.println("V 短按后的界面: " + (mc.screen == null ? "无" : mc.screen.getClass().getSimpleName()));
        if (mc.screen != null) {
            GuiGraphics frame = new GuiGraphics(480, 270);
            mc.screen.render(frame, 0, 0, 1.0F);
            System.out.println("  界面文字 " + frame.strings.size() + " 条, 例如: "
                    + frame.strings.stream().limit(6).map(GuiGraphics.Drawn::text).toList());
            mc.screen.onClose();
        }

        // 潜行对准矿脉：预览描边
        local.setShiftKeyDown(true);
        steve.setShiftKeyDown(true);
        // Aims the crosshair at the first ore of the vein, which the preview and the break below
        // both start from.
        mc.hitResult = new BlockHitResult(new BlockPos(0, 1, 0), false);
        mc.gameRenderer.renderLevel();
        int vertices = mc.renderBuffers().bufferSource().drawn.getOrDefault("hengchuang_thick_lines", List.of()).size();
        // The vertex count is divided by 24 per outlined block, so 120 vertices would print as 5
        // blocks.
        System.out.println("预览描边: " + vertices / 24 + " 个方块 (" + vertices + " 个顶点)");

        // 挖掉矿脉的一块
        steve.gameMode.destroyBlock(new BlockPos(0, 1, 0));
        // The chain is wrapped up in a server tick, not in the break event, so the HUD count and
        // cooldown are set only after this tick.
        server.tickServer();
        int left = 0;
        // Counts how many of the five ore positions still hold coal ore.
        for (int x = 0; x < 5; x++) if (level.getBlockState(new BlockPos(x, 1, 0)).is(Blocks.COAL_ORE)) left++;
        System.out.println("挖掉 (0, 1, 0) 后剩下的煤矿石: " + left);
        System.out.println("手中: " + steve.getMainHandItem() + ", 背包里的煤: " + inventory.countItem(Items.COAL) + ", 经验: " + steve.totalExperience);

        GuiGraphics hud = new GuiGraphics(480, 270);
        // Rendered after the server tick so the HUD can show the count of the chain that just
        // ended.
        mc.gui.render(hud, DeltaTracker.ONE);
        System.out.println("HUD:");
        hud.strings.forEach(s -> System.out.println("  " + s.text()));
    }
}
