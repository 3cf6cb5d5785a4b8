// Stand-in for Minecraft's MinecraftServer: one level, its players, commands and ticks.
package net.minecraft.server;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;

import java.util.ArrayList;
import java.util.List;

public class MinecraftServer {
    private final ServerLevel level = new ServerLevel();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Commands commands = new Commands();
    private boolean published;
    /** What the server console printed. */
    public final List<String> console = new ArrayList<>();

    /** Starts the server: the mods register their commands. */
    public MinecraftServer() {
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public ServerLevel overworld() {
        return level;
    }

    public Commands getCommands() {
        return commands;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer addPlayer(String name, int permissionLevel, Inventory inventory) {
        ServerPlayer player = new ServerPlayer(this, level, name, inventory);
        player.permissionLevel = permissionLevel;
        players.add(player);
        return player;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4);
    }

    public boolean isPublished() {
        return published;
    }

    public void publishServer() {
        published = true;
    }

    /** One game tick: 50 ms of game time. */
    public void tickServer() {
        // Only the start and end events are posted and nothing runs between them, whereas
        // Minecraft ticks its levels, players and scheduled work there.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }
}
