package com.example.veinmining;

import com.example.veinmining.client.VeinMiningKeyBindings;
import com.example.veinmining.client.gui.VeinMiningHudOverlay;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * 恒创连锁采集 主类：注册配置与 mod 总线监听。
 */
@Mod(VeinMining.MODID)
public class VeinMining {
    public static final String MODID = "hengchuang_veinmining";

    /** HUD：最近一次连锁破坏的方块数 / 完成时间（毫秒） */
    public static volatile int HUD_LAST_COUNT = 0;
    public static volatile long HUD_LAST_TIME = 0L;
    /** HUD 进度条：是否进行中 / 总数 / 已破坏数 / 开始时间（毫秒） */
    public static volatile boolean PROGRESS_ACTIVE = false;
    public static volatile int PROGRESS_TOTAL = 0;
    public static volatile int PROGRESS_CURRENT = 0;
    public static volatile long PROGRESS_START_TIME = 0L;

    public VeinMining(FMLJavaModLoadingContext context) {
        // 个人配置为 COMMON：集成服务器上的连锁与指令也读取它
        context.registerConfig(ModConfig.Type.COMMON, VeinMiningConfig.SPEC);
        context.registerConfig(ModConfig.Type.SERVER, VeinMiningServerConfig.SPEC);
        context.getModEventBus().register(ClientModEvents.class);
    }

    /** 是否按住了「按住连锁」键（触发模式 1）；集成服务器与客户端在同一进程中读取。 */
    public static boolean isHoldKeyDown() {
        return VeinMiningKeyBindings.HOLD_MINE.isDown();
    }

    /** mod 总线：注册按键与 HUD 图层。 */
    public static class ClientModEvents {
        @SubscribeEvent
        public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(VeinMiningKeyBindings.OPEN_CONFIG);
            event.register(VeinMiningKeyBindings.CYCLE_TRIGGER);
            event.register(VeinMiningKeyBindings.TOGGLE_CONN);
            event.register(VeinMiningKeyBindings.HOLD_MINE);
        }

        @SubscribeEvent
        public static void onAddGuiLayers(AddGuiOverlayLayersEvent event) {
            event.getLayeredDraw().add(ResourceLocation.fromNamespaceAndPath(MODID, "vein_hud"), new VeinMiningHudOverlay());
        }
    }
}
