// Stand-in for Minecraft's ClientLevel: the client's copy of a level; here a view of the server level's blocks.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(Level synced) {
        super(synced);
    }
}
