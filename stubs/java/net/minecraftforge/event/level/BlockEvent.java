// Stand-in for Forge's BlockEvent: BreakEvent, posted before a player's break, with the experience it will drop.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    private final BlockPos pos;
    private final BlockState state;

    /**
     * The level is taken but not kept, so there is no getLevel as in Forge's BlockEvent.
     */
    public BlockEvent(Level level, BlockPos pos, BlockState state) {
        this.pos = pos;
        this.state = state;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getState() {
        return state;
    }

    public static class BreakEvent extends BlockEvent {
        private final Player player;
        private final int exp;

        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) {
            super(level, pos, state);
            this.player = player;
            ItemStack tool = player.getMainHandItem();
            boolean harvest = !state.requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(state);
            this.exp = harvest ? state.getBlock().getExpDrop(tool, level.random) : 0;
        }

        public Player getPlayer() {
            return player;
        }

        /**
         * No setExpToDrop exists here, so handlers cannot change the amount as Forge allows.
         */
        public int getExpToDrop() {
            return exp;
        }
    }
}
