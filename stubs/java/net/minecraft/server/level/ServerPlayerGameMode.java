// Stand-in for Minecraft's ServerPlayerGameMode: a player breaking a block, with Forge's break event.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** Posts the break event; unless it is cancelled, removes the block, wears the tool and drops what the tool earns. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, player);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        ItemStack tool = player.getMainHandItem();
        ItemStack used = tool.copy();
        boolean harvest = !state.requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(state);
        level.removeBlock(pos, false);
        tool.mineBlock();
        if (harvest) {
            Block.dropResources(state, level, pos, used);
            state.getBlock().popExperience(level, pos, event.getExpToDrop());
        }
        return true;
    }
}
