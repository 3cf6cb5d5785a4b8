/*
 * Turns a player's block break on the server into breaking the whole connected group of matching
 * blocks. A BreakEvent that passes the trigger, permission, cooldown, empty-hand and block checks
 * may swap a better tool into the main hand, collects the group (plus leaves when a log is cut),
 * and queues a VeinJob. At the END phase of each server tick, every job gains 50 ms of budget and
 * breaks one block per configured delay; a job with nothing left pending is finished on the next
 * such tick. Finishing handles the title, replanting, torch, log and history, and starts the
 * player's cooldown. The volatile HUD fields written here are read by the overlay, and the
 * breaking flag keeps the mod's own breaks from starting new chains.
 */
package com.example.veinmining;

import com.example.veinmining.client.VeinMiningKeyBindings;
import com.example.veinmining.client.gui.VeinMiningHudOverlay;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 恒创连锁采集 主类：注册配置与 mod 总线监听；服务端在玩家挖掉方块时连锁破坏相连的同类方块。
 */
@Mod(VeinMining.MODID)
@Mod.EventBusSubscriber(modid = VeinMining.MODID)
public class VeinMining {
    public static final String MODID = "hengchuang_veinmining";
    private static final Logger LOGGER = LoggerFactory.getLogger(VeinMining.class);

    /** HUD：最近一次连锁破坏的方块数 / 完成时间（毫秒） */
    public static volatile int HUD_LAST_COUNT = 0;
    public static volatile long HUD_LAST_TIME = 0L;
    /** HUD 进度条：是否进行中 / 总数 / 已破坏数 / 开始时间（毫秒） */
    public static volatile boolean PROGRESS_ACTIVE = false;
    public static volatile int PROGRESS_TOTAL = 0;
    public static volatile int PROGRESS_CURRENT = 0;
    public static volatile long PROGRESS_START_TIME = 0L;

    /** 进行中的连锁；破坏完后在下一个 tick 收尾（原点方块要等游戏在事件之后移除）。 */
    private static final List<VeinJob> JOBS = new ArrayList<>();
    /** 每个玩家上次连锁结束的时间，用于冷却。 */
    private static final Map<UUID, Long> LAST_VEIN = new HashMap<>();
    /** 连锁破坏方块时游戏会再发 BreakEvent，这些方块不再引发连锁。 */
    private static boolean breaking = false;

    /**
     * COMMON is registered before SERVER, and the load test checks that order.
     */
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

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // The breaking check comes first so that blocks broken by breakNext, which fire this same
        // event, never start a nested chain; breaks by anything other than a ServerPlayer are
        // ignored.
        if (breaking || event.isCanceled() || !(event.getPlayer() instanceof ServerPlayer player)) return;
        BlockPos origin = event.getPos();
        BlockState originState = event.getState();
        if (!VeinMiningRules.isTriggered(player)) return;
        if (!player.hasPermissions(VeinMiningServerConfig.PERMISSION_LEVEL.get())) return;
        Long last = LAST_VEIN.get(player.getUUID());
        // The cooldown runs from the end of the previous chain: with 250 ms configured and a chain
        // that ended 100 ms ago, 100 < 250 and the break stays a normal single break.
        if (last != null && System.currentTimeMillis() - last < VeinMiningServerConfig.COOLDOWN_MS.get()) return;
        if (VeinMiningConfig.PREVENT_EMPTY_HAND.get() && player.getMainHandItem().isEmpty()) return;
        if (!VeinMiningRules.isAllowed(originState)) return;

        // 自动切换工具：背包里合适的工具换到主手，之后的校验与破坏都用它
        ItemStack tool = VeinMiningRules.resolveEffectiveTool(player, originState);
        Inventory inv = player.getInventory();
        // Compares by reference, so only the exact stack returned by resolveEffectiveTool counts;
        // the loop stops once that stack is in the main hand and does not run at all if it is
        // already there. The swap puts the old main-hand stack into the found slot and the tool
        // into the selected slot.
        for (int i = 0; i < inv.getContainerSize() && tool != player.getMainHandItem(); i++) {
            if (inv.getItem(i) == tool) {
                inv.setItem(i, player.getMainHandItem());
                inv.setItem(inv.selected, tool);
            }
        }
        // Checked after the swap, against the tool that will actually do the breaking.
        if (!VeinMiningRules.toolPermits(originState, tool)) return;

        ServerLevel level = player.serverLevel();
        Set<BlockPos> cluster = VeinMiningRules.collectPreviewBlocks(level, player, origin, originState, tool);
        // Leaves are added only when a log starts the chain and the option is on.
        if (VeinMiningConfig.BREAK_LEAVES.get() && VeinMiningRules.isLog(originState)) addLeaves(level, cluster);

        VeinJob job = new VeinJob(player, origin, originState, cluster);
        PROGRESS_ACTIVE = true;
        PROGRESS_TOTAL = cluster.size();
        // Starts at 1 because the origin block counts as broken, even though the game removes it
        // after this event.
        PROGRESS_CURRENT = 1;
        PROGRESS_START_TIME = System.currentTimeMillis();
        // 间隔为 0 时瞬间全部破坏，否则由服务器 tick 逐块推进
        if (job.delay == 0) {
            while (!job.pending.isEmpty()) breakNext(job);
        }
        JOBS.add(job);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per tick, at END only, so the 50 ms budget is added once per 50 ms tick.
        if (event.phase != TickEvent.Phase.END) return;
        for (Iterator<VeinJob> it = JOBS.iterator(); it.hasNext(); ) {
            VeinJob job = it.next();
            // A job is finished only on a tick after its queue emptied, by which point the game
            // has removed the origin block.
            if (job.pending.isEmpty()) {
                finish(job);
                it.remove();
                continue;
            }
            // 一个服务器 tick 为 50 ms，每攒够一个间隔破坏一块
            job.budgetMs += 50;
            while (!job.pending.isEmpty() && job.budgetMs >= job.delay) {
                job.budgetMs -= job.delay;
                breakNext(job);
            }
        }
    }

    /** 砍树时把与原木相连的树叶（经树叶继续相连）也加进来，仍受同一上限约束。 */
    private static void addLeaves(ServerLevel level, Set<BlockPos> cluster) {
        // Breadth-first search that starts from every block already in the group, not only logs,
        // and stops adding at the same cap as the group itself.
        int max = VeinMiningRules.getMaxPreviewBlocks();
        boolean connectivity26 = VeinMiningConfig.CONNECTIVITY.get() == VeinMiningConfig.CONNECTIVITY_26;
        ArrayDeque<BlockPos> queue = new ArrayDeque<>(cluster);
        while (!queue.isEmpty() && cluster.size() < max) {
            for (BlockPos n : VeinMiningRules.neighborsOf(queue.poll(), connectivity26)) {
                // Checked inside the neighbor loop as well, so the group never goes over max, even
                // partway through one block's neighbors.
                if (cluster.size() >= max) break;
                // Positions in unloaded chunks are skipped rather than read. Newly added leaves
                // are queued, so leaves reached only through other leaves are included.
                if (!cluster.contains(n) && level.isLoaded(n) && VeinMiningRules.isLeaves(level.getBlockState(n))) {
                    cluster.add(n);
                    queue.add(n);
                }
            }
        }
    }

    /** 由游戏按玩家破坏的流程挖掉一块（掉落与经验按手中工具计算），再加上连锁的各项效果。 */
    private static void breakNext(VeinJob job) {
        BlockPos pos = job.pending.poll();
        ServerPlayer player = job.player;
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        // The block may already be gone since the group was collected; such positions are skipped
        // without counting.
        if (state.isAir()) return;
        Inventory inv = player.getInventory();
        int slot = inv.selected;
        ItemStack tool = player.getMainHandItem();
        boolean damageable = tool.isDamageableItem();
        boolean save = VeinMiningConfig.SAVE_DURABILITY.get();
        // 省耐久：用工具的副本去挖，挖完换回原工具，连锁的方块不扣耐久
        if (save) inv.setItem(slot, tool.copy());
        // Set only around destroyBlock so the BreakEvent it fires returns early in onBlockBreak.
        // The finally block clears the flag and puts the real tool back even if the break throws.
        breaking = true;
        boolean broken;
        try {
            broken = player.gameMode.destroyBlock(pos);
        } finally {
            breaking = false;
            if (save) inv.setItem(slot, tool);
        }
        // Failed breaks add nothing to the count and trigger none of the effects below.
        if (!broken) return;
        job.count++;
        PROGRESS_CURRENT = job.count;
        job.brokenPositions.add(pos);
        job.brokenStates.add(state);
        // Counts one use per broken block, not the damage the tool actually took; nothing is
        // counted while durability saving is on.
        if (damageable && !save) {
            job.durabilityUsed++;
            // 工具挖坏了，连锁到此为止
            if (tool.isEmpty()) job.pending.clear();
        }
        player.causeFoodExhaustion(VeinMiningConfig.EXHAUST_PER_BLOCK.get().floatValue());
        if (VeinMiningConfig.SOUND_EFFECTS.get()) {
            level.playSound(null, pos, state.getSoundType().getBreakSound(), SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        if (VeinMiningConfig.PARTICLE_EFFECTS.get()) {
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                    pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 10, 0.25, 0.25, 0.25, 0.05);
        }
        // A range of 0 or less falls back to 8. The box grows outward from the one-block cell, so
        // a range of 8 covers 17 blocks along each axis.
        int range = VeinMiningConfig.PICKUP_RANGE.get() > 0 ? VeinMiningConfig.PICKUP_RANGE.get() : 8;
        AABB box = new AABB(pos).inflate(range);
        if (VeinMiningConfig.AUTO_PICKUP.get()) {
            for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, box)) {
                // Every item entity in the box is collected, not only this block's drops; items
                // the inventory refuses are moved to the player's position.
                if (inv.add(item.getItem())) item.discard();
                else item.setPos(player.getX(), player.getY(), player.getZ());
            }
        }
        if (VeinMiningConfig.COLLECT_XP.get()) {
            for (ExperienceOrb orb : level.getEntitiesOfClass(ExperienceOrb.class, box)) {
                // Every orb in the box is absorbed at its value and removed.
                player.giveExperiencePoints(orb.getValue());
                orb.discard();
            }
        }
    }

    /** 连锁结束：HUD、统计标题、补种、火把、日志与历史，冷却开始。 */
    private static void finish(VeinJob job) {
        ServerPlayer player = job.player;
        ServerLevel level = player.serverLevel();
        long now = System.currentTimeMillis();
        // Clearing PROGRESS_ACTIVE and stamping HUD_LAST_TIME together lets the overlay switch
        // from the progress bar to the last-count line.
        PROGRESS_ACTIVE = false;
        HUD_LAST_COUNT = job.count;
        HUD_LAST_TIME = now;
        if (VeinMiningConfig.SHOW_STATS_TITLE.get()) {
            player.connection.send(new ClientboundSetTitleTextPacket(Component.literal(
                    "§a连锁 " + job.count + " 块 §7| §f耐久消耗 " + job.durabilityUsed)));
        }
        if (VeinMiningConfig.AUTO_REPLANT.get()) {
            if (VeinMiningRules.isLog(job.originState)) {
                // 树苗种在最低的原木处，下面须是泥土类
                BlockPos lowest = job.origin;
                for (int i = 0; i < job.brokenPositions.size(); i++) {
                    BlockPos p = job.brokenPositions.get(i);
                    if (VeinMiningRules.isLog(job.brokenStates.get(i)) && p.getY() < lowest.getY()) lowest = p;
                }
                if (level.getBlockState(lowest.below()).is(BlockTags.DIRT)) {
                    // Matches any block item whose block is a sapling, whatever the species, and
                    // uses the first one in inventory order.
                    plant(player, lowest, s -> s.getItem() instanceof BlockItem bi
                            && bi.getBlock().defaultBlockState().is(BlockTags.SAPLINGS));
                }
            } else {
                // 作物：每处收割的位置用该作物自己的种子补种，种子用完为止
                for (int i = 0; i < job.brokenPositions.size(); i++) {
                    BlockState crop = job.brokenStates.get(i);
                    if (VeinMiningRules.isCrop(crop)) {
                        plant(player, job.brokenPositions.get(i), s -> s.getItem() instanceof BlockItem bi && bi.getBlock() == crop.getBlock());
                    }
                }
            }
        }
        if (VeinMiningConfig.AUTO_TORCH.get()
                && level.getMaxLocalRawBrightness(job.origin) < VeinMiningConfig.AUTO_TORCH_LIGHT_LEVEL.get()) {
            plant(player, job.origin, s -> s.is(Items.TORCH));
        }
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(job.originState.getBlock());
        String name = player.getName().getString();
        if (VeinMiningConfig.VEIN_LOG.get()) {
            LOGGER.info("[恒创连锁] {} 连锁 {} x{} @ {}", name, id, job.count, job.origin);
        }
        if (VeinMiningConfig.VEIN_HISTORY.get()) {
            String line = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                    + " " + name + " " + id + " " + job.count + System.lineSeparator();
            // A failed write is only logged; the chain still finishes and the cooldown is still
            // recorded.
            try {
                Files.writeString(FMLPaths.CONFIGDIR.get().resolve("hengchuang_veinmining-history.log"), line,
                        StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                LOGGER.warn("[恒创连锁] 无法写入连锁历史", e);
            }
        }
        // Recorded at finish, so the cooldown counts from the end of the chain, not its start.
        LAST_VEIN.put(player.getUUID(), now);
    }

    /** 在空位上放下背包里第一个符合条件的方块物品，并从背包扣掉一个。 */
    private static void plant(ServerPlayer player, BlockPos pos, Predicate<ItemStack> wanted) {
        // Nothing is placed unless the target is air. Slots are searched in index order, and the
        // first stack that matches is reduced by one.
        if (!player.serverLevel().getBlockState(pos).isAir()) return;
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            // The stack has to pass both the caller's predicate and the BlockItem check, because
            // only a block item gives a block to place.
            if (!stack.isEmpty() && wanted.test(stack) && stack.getItem() instanceof BlockItem bi) {
                player.serverLevel().setBlockAndUpdate(pos, bi.getBlock().defaultBlockState());
                stack.shrink(1);
                return;
            }
        }
    }

    /** 一次连锁：待破坏的方块（原点除外，由游戏破坏）与已破坏的方块。 */
    private static final class VeinJob {
        final ServerPlayer player;
        final BlockPos origin;
        final BlockState originState;
        final ArrayDeque<BlockPos> pending;
        final List<BlockPos> brokenPositions = new ArrayList<>();
        final List<BlockState> brokenStates = new ArrayList<>();
        /**
         * Read once when the job is created, so a config change does not affect chains already
         * running.
         */
        final int delay = VeinMiningConfig.BREAK_DELAY_MS.get();
        /**
         * Starts at 1 for the origin block, which the game breaks.
         */
        int count = 1;
        int durabilityUsed;
        /**
         * Milliseconds saved up across ticks that have not yet been spent on breaks.
         */
        int budgetMs;

        VeinJob(ServerPlayer player, BlockPos origin, BlockState originState, Set<BlockPos> cluster) {
            this.player = player;
            this.origin = origin;
            this.originState = originState;
            this.pending = new ArrayDeque<>(cluster);
            // The origin is removed from the queue because the game breaks it after the event;
            // breaking it here as well would count it twice.
            this.pending.remove(origin);
            // The origin goes into the broken lists so that replanting can use its position and
            // state.
            brokenPositions.add(origin);
            brokenStates.add(originState);
            // Starts at 1 for the origin whenever the held item can take damage, whether
            // durability saving is on or not.
            if (player.getMainHandItem().isDamageableItem()) durabilityUsed = 1;
        }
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
            // The layer id vein_hud, under the mod's namespace, is the key the load test looks up.
            event.getLayeredDraw().add(ResourceLocation.fromNamespaceAndPath(MODID, "vein_hud"), new VeinMiningHudOverlay());
        }
    }
}
