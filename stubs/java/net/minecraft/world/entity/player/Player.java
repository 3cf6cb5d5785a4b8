// Stand-in for Minecraft's Player: inventory, sneaking, permission level, food, experience and messages shown.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.ArrayList;
import java.util.List;

public class Player extends Entity {
    private final String name;
    private final Inventory inventory;
    private final FoodData foodData = new FoodData();
    private boolean shiftKeyDown;
    public int permissionLevel;
    public int totalExperience;
    /** Each message shown to this player; action-bar ones start with "[动作栏] ". */
    public final List<String> messages = new ArrayList<>();

    public Player(Level level, String name, Inventory inventory) {
        super(level, 0, 0, 0);
        this.name = name;
        this.inventory = inventory;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getMainHandItem() {
        ItemStack held = inventory.getSelected();
        return held.isEmpty() ? ItemStack.EMPTY : held;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    public boolean hasPermissions(int level) {
        // Compares a field the host sets; in Minecraft the server's operator list decides a
        // player's level.
        return permissionLevel >= level;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add((actionBar ? "[动作栏] " : "") + message.getString());
    }

    public void causeFoodExhaustion(float amount) {
        foodData.addExhaustion(amount);
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public void giveExperiencePoints(int amount) {
        // Only adds to the total; Minecraft also raises experience progress and levels.
        totalExperience += amount;
    }
}
