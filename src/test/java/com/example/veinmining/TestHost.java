/*
 * Holds the client, server, players and inventory that every test shares as static fields. The
 * first fresh() boots the client and loads the mod once. Each call then resets both config
 * classes, key state, the HUD and progress statics and the presets file, and joins a newly built
 * server. Because all state is static, each test must call fresh() before touching the world or
 * settings. The remaining helpers press keys with ticks, render a frame, click a widget's centre
 * and read the config files.
 */
package com.example.veinmining;

import static com.example.veinmining.VeinMining.*;
import static com.mojang.blaze3d.platform.InputConstants.*;

import com.example.veinmining.client.ClientForgeEvents;
import java.lang.reflect.Field;
import java.nio.file.*;
import net.minecraft.client.*;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.common.ForgeConfigSpec.ConfigValue;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

/** Boots the host once; fresh() resets mod state and joins a new world. */
final class TestHost {
    static Minecraft mc;
    static FMLJavaModLoadingContext ctx;
    /**
     * Holds the cap read right after mod load, from the server.toml written beforehand.
     */
    static int bootCap;
    static MinecraftServer server;
    static ServerPlayer sp;
    static LocalPlayer lp;
    static Inventory inv;

    static Path cfg(String suffix) {
        // Every mod config file sits in the config dir under one shared prefix.
        return FMLPaths.CONFIGDIR.get().resolve("hengchuang_veinmining-" + suffix);
    }

    static String read(String s) throws Exception {
        return Files.readString(cfg(s));
    }

    static String last() {
        // Returns the most recent chat line and throws when none has arrived.
        return lp.messages.get(lp.messages.size() - 1);
    }

    static void saved(String kind, String line) throws Exception {
        if (!read(kind + ".toml").contains(line)) throw new AssertionError(kind + ".toml lacks " + line);
    }

    static Minecraft fresh(int perm) throws Exception {
        // Runs on the first call only: it creates a temp game dir and writes server.toml before
        // loading, so the loaded cap can be checked. It then creates the one client and mod load
        // that all tests share.
        if (mc == null) {
            FMLPaths.gameDir = Files.createTempDirectory("vm");
            Files.writeString(cfg("server.toml"), "[server]\nmaxBlocksCap = 77\n");
            mc = new Minecraft();
            ctx = ModLoader.load(VeinMining.class, mc);
            bootCap = VeinMiningServerConfig.MAX_BLOCKS_CAP.get();
        }
        for (Class<?> c : new Class<?>[]{VeinMiningConfig.class, VeinMiningServerConfig.class})
            for (Field f : c.getFields()) if (f.get(null) instanceof ConfigValue<?> v) reset(v);
        // Releases the raw keys and key mappings these tests press, then drains pending clicks so
        // a stale press cannot fire on a later tick.
        for (int k : new int[]{KEY_V, KEY_B, KEY_N, KEY_GRAVE}) {
            setKeyDown(k, false);
            KeyMapping.set(Type.KEYSYM.getOrCreate(k), false);
        }
        for (KeyMapping m : mc.options.keyMappings) while (m.consumeClick()) ;
        mc.tick();
        server = new MinecraftServer();
        inv = new Inventory();
        // Both players share one Inventory, so items set through inv are seen on the server and
        // the client alike.
        sp = server.addPlayer("Steve", perm, inv);
        lp = new LocalPlayer(new ClientLevel(server.overworld()), "Steve", inv);
        // Joins with the integrated server, as in single player; serverTabLock passes null instead
        // to join as a remote world.
        mc.joinWorld((ClientLevel) lp.level(), lp, server);
        mc.screen = null;
        mc.hitResult = null;
        mc.options.hideGui = false;
        mc.renderBuffers().bufferSource().drawn.clear();
        // The HUD and progress statics live in VeinMining and survive between tests, so they are
        // zeroed here.
        HUD_LAST_COUNT = PROGRESS_TOTAL = PROGRESS_CURRENT = 0;
        HUD_LAST_TIME = PROGRESS_START_TIME = 0;
        PROGRESS_ACTIVE = false;
        ClientForgeEvents.lastBrokenCount = ClientForgeEvents.lastBrokenDisplayTicks = 0;
        // Saved presets are removed so that preset tests start with no saved names.
        Files.deleteIfExists(cfg("presets.toml"));
        return mc;
    }

    private static <T> void reset(ConfigValue<T> v) {
        // The type parameter captures the wildcard, so getDefault's value can be passed to set.
        v.set(v.getDefault());
    }

    static void key(int k, long holdMs) throws Exception {
        mc.keyboardHandler.keyPress(1L, k, 0, PRESS, 0);
        // A tick after the press and another after the release let key mappings see each edge, and
        // holdMs adds real time for hold checks.
        mc.tick();
        if (holdMs > 0) Thread.sleep(holdMs);
        mc.keyboardHandler.keyPress(1L, k, 0, RELEASE, 0);
        mc.tick();
    }

    static GuiGraphics frame(int mx, int my) {
        // Uses a fixed 480 by 270 canvas, which the coordinates in the tests refer to.
        GuiGraphics g = new GuiGraphics(480, 270);
        mc.screen.render(g, mx, my, 1f);
        return g;
    }

    static void click(AbstractWidget w) {
        // Left-clicks (button 0) the middle of the widget.
        mc.screen.mouseClicked(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0);
    }
}
