// Stand-in for Minecraft's Level: block states by position, light, entities, and the sounds played.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Level {
    protected final Map<BlockPos, BlockState> blocks;
    protected final Map<BlockPos, Integer> light;
    public final List<Entity> entities = new ArrayList<>();
    /** Sounds and particles sent to the players, one line each. */
    public final List<String> events = new ArrayList<>();
    public final Random random = new Random(1);

    /** A level of its own, or, given another, a view of that one's blocks and light. */
    protected Level(Level shared) {
        this.blocks = shared == null ? new HashMap<>() : shared.blocks;
        this.light = shared == null ? new HashMap<>() : shared.light;
    }

    /** Build height -64..319 is loaded; nothing else is. */
    public boolean isLoaded(BlockPos pos) {
        return pos.getY() >= -64 && pos.getY() < 320;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** Light 0..15; 15 unless the host set it. */
    public int getMaxLocalRawBrightness(BlockPos pos) {
        return light.getOrDefault(pos, 15);
    }

    public void setLight(BlockPos pos, int level) {
        light.put(pos, level);
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.isRemoved() && box.contains(e.getX(), e.getY(), e.getZ())) out.add(type.cast(e));
        }
        return out;
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        events.add("sound " + sound.location() + " " + pos);
    }
}
