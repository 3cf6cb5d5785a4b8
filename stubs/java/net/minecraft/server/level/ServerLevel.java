// Stand-in for Minecraft's ServerLevel: the server's level, which also sends particles.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel() {
        super(null);
    }

    /**
     * Only logs a line to events and returns count; Minecraft sends particle packets and returns
     * how many players got them.
     */
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count,
                             double dx, double dy, double dz, double speed) {
        events.add("particles " + particle + " x" + count + " at (" + x + ", " + y + ", " + z + ")");
        return count;
    }
}
