// Stand-in for Minecraft's CommandSourceStack: who runs a command, a player or the server console.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import java.util.function.Supplier;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    /** A player's own source, at the player's permission level. */
    public static CommandSourceStack of(ServerPlayer player) {
        return new CommandSourceStack(player.server, player, player.permissionLevel);
    }

    /** The player, or null for the console (typed as Player here so that Java 17 accepts the mod's pattern test). */
    public Player getPlayer() {
        return player;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /** Tells the source; with toOps also the other operators (level 2 and up) and the console. */
    public void sendSuccess(Supplier<Component> message, boolean toOps) {
        String text = message.get().getString();
        tell(text);
        if (!toOps) return;
        String name = player == null ? "Server" : player.getName().getString();
        for (ServerPlayer op : server.getPlayers()) {
            if (op != player && op.hasPermissions(2)) op.sendSystemMessage(Component.literal("[" + name + ": " + text + "]"));
        }
        if (player != null) server.console.add("[" + name + ": " + text + "]");
    }

    public void sendFailure(Component message) {
        tell(message.getString());
    }

    private void tell(String text) {
        if (player != null) player.sendSystemMessage(Component.literal(text));
        else server.console.add(text);
    }
}
