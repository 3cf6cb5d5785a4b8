/*
 * Defines the server-wide limits in a "server" section: a cap on chain size, a cooldown between
 * chains, and the permission level needed to chain. The static block defines every value before
 * building SPEC, which VeinMining registers as the SERVER config.
 */
package com.example.veinmining;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * 服务器配置：由服务器统一限制玩家的连锁行为。
 * 设置界面的「服务器」标签页写入这里的值（上限 0~65536，冷却 0~60000 ms，权限 0/2/4）。
 */
public class VeinMiningServerConfig {
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.IntValue MAX_BLOCKS_CAP;   // 连锁硬上限 (0=不限制)
    public static final ForgeConfigSpec.IntValue COOLDOWN_MS;      // 两次连锁之间的冷却 (0=无冷却)
    public static final ForgeConfigSpec.IntValue PERMISSION_LEVEL; // 使用连锁所需权限等级 (0=所有人)

    static {
        BUILDER.push("server");
        MAX_BLOCKS_CAP = BUILDER
                .comment("服务器连锁硬上限 (0 = 不限制)", "玩家设置的最大方块数超过此值时按此值计算")
                .defineInRange("maxBlocksCap", 0, 0, 65536);
        COOLDOWN_MS = BUILDER
                .comment("两次连锁之间的冷却时间 (毫秒, 0 = 无冷却)")
                .defineInRange("cooldownMs", 0, 0, 60000);
        PERMISSION_LEVEL = BUILDER
                .comment("使用连锁所需的权限等级 (0 = 所有人, 2 = OP, 4 = 管理员)")
                .defineInRange("permissionLevel", 0, 0, 4);
        BUILDER.pop();
        // Built after pop so the section is closed and all three values belong to this spec.
        SPEC = BUILDER.build();
    }

    /** 有效最大连锁数：服务器上限大于 0 时，玩家设置被压到上限以内。 */
    public static int getEffectiveMaxBlocks(int playerMax) {
        // With a cap of 10 and a player setting of 64 the result is 10; with a cap of 0 the
        // player's 64 is used unchanged.
        int cap = MAX_BLOCKS_CAP.get();
        return cap > 0 ? Math.min(playerMax, cap) : playerMax;
    }
}
