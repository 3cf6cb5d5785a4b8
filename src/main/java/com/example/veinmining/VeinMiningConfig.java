/*
 * Declares the vein-mining settings as a Forge config spec. A static initializer defines every
 * option inside one "vein_mining" section, each with a default, an allowed range or an element
 * validator, and then builds SPEC from the shared builder. Other code reads the public value
 * handles with get(). The helper methods change settings at runtime: they copy the current list,
 * edit the copy and set it back, or step the trigger mode and connectivity integers through their
 * named constants.
 */
package com.example.veinmining;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public class VeinMiningConfig {
    /**
     * Every define call in the static block adds to this one builder, and SPEC holds only the
     * options defined before build() runs.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.IntValue MAX_BLOCKS;
    public static final ForgeConfigSpec.DoubleValue EXHAUST_PER_BLOCK;
    public static final ForgeConfigSpec.BooleanValue REQUIRE_MATCHING_TOOL;
    /**
     * Holds one of the TRIGGER_* constants. defineInRange limits stored values to 0..3, the same
     * span that cycleTriggerMode wraps around.
     */
    public static final ForgeConfigSpec.IntValue TRIGGER_MODE;
    /**
     * Holds CONNECTIVITY_6 or CONNECTIVITY_26. The default is 26-way, so diagonal neighbours count
     * as connected.
     */
    public static final ForgeConfigSpec.IntValue CONNECTIVITY;
    public static final ForgeConfigSpec.BooleanValue AUTO_PICKUP;
    public static final ForgeConfigSpec.BooleanValue SHOW_HUD;
    public static final ForgeConfigSpec.BooleanValue PREVENT_EMPTY_HAND;
    /**
     * Limited to 0..200 milliseconds; 0 means the whole vein breaks at once.
     */
    public static final ForgeConfigSpec.IntValue BREAK_DELAY_MS;
    /**
     * 0 is a sentinel, not a radius; the spec comment gives the fallback as 8 blocks.
     */
    public static final ForgeConfigSpec.IntValue PICKUP_RANGE;

    // --- 连锁采集核心功能 ---
    public static final ForgeConfigSpec.BooleanValue SAVE_DURABILITY; // 省耐久: 连锁只扣第一块方块的耐久
    public static final ForgeConfigSpec.BooleanValue COLLECT_XP;      // 经验自动吸收
    public static final ForgeConfigSpec.BooleanValue AUTO_SWITCH_TOOL;// 自动切换合适工具
    public static final ForgeConfigSpec.BooleanValue AUTO_REPLANT;    // 自动补种: 砍树后自动补树苗, 收割农作物后自动补种
    public static final ForgeConfigSpec.BooleanValue SILK_TOUCH_PROTECTION; // 精准采集保护: 精准工具时禁用连锁
    public static final ForgeConfigSpec.BooleanValue SOUND_EFFECTS;   // 破坏音效: 连锁破坏时播放方块破坏声
    public static final ForgeConfigSpec.BooleanValue PARTICLE_EFFECTS;// 粒子效果: 破坏时显示方块破坏粒子
    public static final ForgeConfigSpec.BooleanValue BREAK_LEAVES;    // 连带破坏树叶: 砍树时顺带破坏相连的树叶, 快速清理树木
    public static final ForgeConfigSpec.BooleanValue SHOW_STATS_TITLE;// 统计显示: 连锁完成后用标题显示破坏方块数/耐久消耗
    public static final ForgeConfigSpec.BooleanValue MIXED_MINING;     // 混挖模式: 相邻的同材质方块(安山岩/花岗岩/闪长岩)也一起挖掉
    public static final ForgeConfigSpec.IntValue RANGE_HORIZONTAL;    // 横向连锁范围(格, 0=无限制仅同种)
    public static final ForgeConfigSpec.IntValue RANGE_VERTICAL;      // 纵向连锁范围(格, 0=无限制仅同种)
    public static final ForgeConfigSpec.IntValue RANGE_DEPTH;         // 前后连锁范围(格, 0=无限制仅同种)

    // --- 高级功能 ---
    public static final ForgeConfigSpec.BooleanValue FORTUNE_PROTECTION;
    public static final ForgeConfigSpec.BooleanValue PROTECT_DANGEROUS;
    public static final ForgeConfigSpec.BooleanValue PROTECT_CONTAINERS; // 容器方块保护: 箱子/熔炉/投掷器等默认不参与连锁
    public static final ForgeConfigSpec.BooleanValue SHOW_PROGRESS_BAR;  // 屏幕上方进度条: 连锁时显示进度 (破坏中/总数)
    public static final ForgeConfigSpec.BooleanValue AUTO_TORCH;        // 自动放置火把: 连锁后如果周围亮度太低, 自动从背包放火把
    public static final ForgeConfigSpec.IntValue AUTO_TORCH_LIGHT_LEVEL; // 自动放火把的亮度阈值 (0~15)
    public static final ForgeConfigSpec.BooleanValue VEIN_LOG;               // 连锁日志: 记录连锁操作到服务器日志
    public static final ForgeConfigSpec.BooleanValue VEIN_HISTORY;           // 连锁统计历史: 记录每次连锁的详情
    /**
     * Both lists hold "namespace:path" id strings, enforced by the element validators defined at
     * the end of the static block. Change them only through the add/remove helpers below, which
     * copy the list before editing it.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> WHITELIST;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BLACKLIST;
    public static final ForgeConfigSpec.BooleanValue ALLOW_ALL_BLOCKS;
    public static final ForgeConfigSpec.BooleanValue ALLOW_ALL_ORES;
    public static final ForgeConfigSpec.BooleanValue ALLOW_ALL_LOGS;

    /**
     * These values follow the order in which cycleTriggerMode steps: sneak, hold key, always,
     * disabled, then back to sneak.
     */
    public static final int TRIGGER_SNEAK = 0;
    public static final int TRIGGER_HOLD_KEY = 1;
    public static final int TRIGGER_ALWAYS = 2;
    public static final int TRIGGER_DISABLED = 3;

    /**
     * Stored as 0 or 1 rather than as a neighbour count, so code reading CONNECTIVITY must compare
     * against these constants.
     */
    public static final int CONNECTIVITY_6 = 0;
    public static final int CONNECTIVITY_26 = 1;

    static {
        // Opens the section that holds every key below, so the file paths read like
        // vein_mining.maxBlocks. It must stay paired with the pop() before build().
        BUILDER.push("vein_mining");

        // The range 1..4096 both bounds how many blocks one chain may break and stops a value of 0
        // from disabling chaining through this option.
        MAX_BLOCKS = BUILDER
                .comment("单次连锁采集的最大方块数")
                .defineInRange("maxBlocks", 64, 1, 4096);
        EXHAUST_PER_BLOCK = BUILDER
                .comment("每个连锁方块消耗的饱食度 (0 = 不消耗)")
                .defineInRange("exhaustPerBlock", 0.1, 0.0, 10.0);
        REQUIRE_MATCHING_TOOL = BUILDER
                .comment("是否要求工具等级足以采集目标方块 (避免木镐连钻石矿)")
                .define("requireMatchingTool", true);
        TRIGGER_MODE = BUILDER
                .comment("触发模式 (可用按键循环切换): 0=潜行 1=按住连锁键 2=总是开启 3=总是关闭")
                .defineInRange("triggerMode", TRIGGER_SNEAK, 0, 3);
        CONNECTIVITY = BUILDER
                .comment("连接方式: 0=6方向(仅上下左右前后) 1=26方向(含对角 斜着也算相连)")
                .defineInRange("connectivity", CONNECTIVITY_26, 0, 1);
        AUTO_PICKUP = BUILDER
                .comment("连锁破坏的掉落物自动吸到玩家身上 (不会满地都是)")
                .define("autoPickup", true);
        SHOW_HUD = BUILDER
                .comment("屏幕左下显示本次连锁方块数量")
                .define("showHud", true);
        PREVENT_EMPTY_HAND = BUILDER
                .comment("空手不触发连锁 (防止不小心连掉一大片)")
                .define("preventEmptyHand", true);
        BREAK_DELAY_MS = BUILDER
                .comment("连锁每块之间的毫秒间隔 (0=瞬间全爆, 调大=逐块砍掉的视觉效果)")
                .defineInRange("breakDelayMs", 0, 0, 200);
        // Each string passed to comment() becomes its own comment line above the key in the file.
        PICKUP_RANGE = BUILDER
                .comment("自动拾取范围 (格数, 0=默认8格)", "连锁破坏后掉落物自动飞到玩家脚边的搜索半径")
                .defineInRange("pickupRange", 0, 0, 64);

        BUILDER.comment("=== 连锁采集核心功能 ===");
        SAVE_DURABILITY = BUILDER
                .comment("省耐久: 连锁只扣挖第一块方块的耐久, 后面连锁的不扣",
                        "比如连锁挖5块橡木, 只扣1块橡木的耐久")
                .define("saveDurability", true);
        COLLECT_XP = BUILDER
                .comment("经验自动吸收: 连锁产生的经验球自动飞到玩家身上")
                .define("collectXp", true);
        AUTO_SWITCH_TOOL = BUILDER
                .comment("自动切换工具: 如果手持工具不适合目标方块,", "自动从背包切换到合适的工具 (同类型优先)")
                .define("autoSwitchTool", false);
        AUTO_REPLANT = BUILDER
                .comment("自动补种: 砍树后自动在原地补种树苗 (背包需有树苗),", "收割农作物时自动补种种子")
                .define("autoReplant", true);
        SILK_TOUCH_PROTECTION = BUILDER
                .comment("精准采集保护: 使用精准采集工具时禁用连锁,", "避免连锁破坏影响精准采集效果")
                .define("silkTouchProtection", false);
        SOUND_EFFECTS = BUILDER
                .comment("连锁破坏时播放方块破坏音效")
                .define("soundEffects", true);
        PARTICLE_EFFECTS = BUILDER
                .comment("连锁破坏时显示方块破坏粒子效果")
                .define("particleEffects", true);
        BREAK_LEAVES = BUILDER
                .comment("砍树时连带破坏相连的树叶 (快速清林)")
                .define("breakLeaves", false);
        SHOW_STATS_TITLE = BUILDER
                .comment("连锁完成后用标题显示本次统计 (方块数+耐久消耗)")
                .define("showStatsTitle", false);
        MIXED_MINING = BUILDER
                .comment("混挖模式: 同类方块一起连锁",
                        "比如挖石头时, 相邻的安山岩/花岗岩/闪长岩也会被一起挖掉",
                        "但泥土不属于石头类, 不会被挖掉",
                        "矿石连矿石、原木连原木、泥土连泥土")
                .define("mixedMining", true);
        // The three range options share the bounds 0..32, and 0 has the special meaning given in
        // their comments rather than meaning a zero-size box.
        RANGE_HORIZONTAL = BUILDER
                .comment("连锁横向范围 (左右各延伸多少格, 0=仅同种BFS不限范围)",
                        "比如设为3, 则以挖的方块为中心, 左右各3格的范围内同类方块都挖")
                .defineInRange("rangeHorizontal", 0, 0, 32);
        RANGE_VERTICAL = BUILDER
                .comment("连锁纵向范围 (上下各延伸多少格, 0=仅同种BFS不限范围)",
                        "比如设为3, 则上下各3格范围内同类方块都挖")
                .defineInRange("rangeVertical", 0, 0, 32);
        RANGE_DEPTH = BUILDER
                .comment("连锁前后范围 (沿面向方向向前多少格, 0=仅同种BFS不限范围)",
                        "比如设为5, 则沿面向方向向前5格的范围内同类方块都挖")
                .defineInRange("rangeDepth", 0, 0, 32);

        BUILDER.comment("=== 高级功能 ===");
        FORTUNE_PROTECTION = BUILDER
                .comment("时运保护: 使用时运附魔工具时禁用连锁",
                        "避免连锁影响时运附魔的掉落加成")
                .define("fortuneProtection", false);
        PROTECT_DANGEROUS = BUILDER
                .comment("危险方块保护: 连锁时自动跳过岩浆/TNT/刷怪笼/床(下界)等危险方块")
                .define("protectDangerous", true);
        PROTECT_CONTAINERS = BUILDER
                .comment("容器方块保护: 箱子/熔炉/发射器/投掷器/漏斗/潜影盒等默认不参与连锁",
                        "防止连锁把容器打爆导致物品满地")
                .define("protectContainers", true);
        SHOW_PROGRESS_BAR = BUILDER
                .comment("连锁时在屏幕上方显示进度条 (破坏中/总数)")
                .define("showProgressBar", true);
        AUTO_TORCH = BUILDER
                .comment("自动放置火把: 连锁后如果周围亮度太低, 自动从背包放火把")
                .define("autoTorch", false);
        // Bounded to 0..15, matching the light scale described in its comment; the default of 7
        // places torches only in fairly dark spots.
        AUTO_TORCH_LIGHT_LEVEL = BUILDER
                .comment("自动放火把的亮度阈值 (0~15, 低于此值才放)",
                        "7=较暗, 0=完全黑暗")
                .defineInRange("autoTorchLightLevel", 7, 0, 15);
        VEIN_LOG = BUILDER
                .comment("连锁日志: 记录玩家连锁操作到服务器日志 (反作弊用)")
                .define("veinLog", false);
        VEIN_HISTORY = BUILDER
                .comment("连锁统计历史: 记录每次连锁的详情 (时间/方块/数量)")
                .define("veinHistory", false);

        ALLOW_ALL_BLOCKS = BUILDER
                .comment("默认允许所有方块连锁 (仅黑名单排除)",
                        "关闭后只允许矿石/原木/白名单中的方块连锁")
                .define("allowAllBlocks", true);
        ALLOW_ALL_ORES = BUILDER
                .comment("所有原版矿石类方块默认允许连锁 (煤/铁/金/钻石/绿宝石/红石/青金/铜/下界合金等)")
                .define("allowAllOres", true);
        ALLOW_ALL_LOGS = BUILDER
                .comment("所有原版原木类方块默认允许连锁 (含 mangrove/cherry 等)")
                .define("allowAllLogs", true);

        // The validator accepts an element only if it is a String containing a colon:
        // "minecraft:stone" passes and "stone" fails. The default is an empty list.
        WHITELIST = BUILDER
                .comment("额外允许连锁的方块 ID 列表",
                        "格式: modid:blockid，例如 minecraft:stone",
                        "通过游戏内按键 V 打开的 GUI 进行管理")
                .defineList("whitelist", List.of(), o -> o instanceof String s && s.contains(":"));
        // Ships with five default entries covering grass and fern blocks, and uses the same colon
        // check as the whitelist.
        BLACKLIST = BUILDER
                .comment("不允许连锁的方块 ID 列表 (优先级最高，覆盖矿石/原木/白名单)",
                        "格式: modid:blockid，例如 minecraft:grass_block",
                        "默认排除草方块、草丛、蕨类等植物方块",
                        "通过游戏内按键 V 打开的 GUI 进行管理")
                .defineList("blacklist", List.of(
                        "minecraft:grass_block",
                        "minecraft:short_grass",
                        "minecraft:tall_grass",
                        "minecraft:fern",
                        "minecraft:large_fern"
                ), o -> o instanceof String s && s.contains(":"));

        // Closes the "vein_mining" section before build(), so every key defined above lands inside
        // it.
        BUILDER.pop();
        SPEC = BUILDER.build();
    }

    /**
     * Builds a new, mutable ArrayList because the stored list can be immutable (the whitelist
     * default is List.of()), and the helpers need to add and remove. A null element becomes the
     * text "null" through String.valueOf.
     */
    private static List<String> toStringList(List<? extends String> in) {
        List<String> out = new ArrayList<>(in.size());
        for (String s : in) out.add(String.valueOf(s));
        return out;
    }

    /**
     * Returns false and leaves the config untouched when the id is already present, so the list
     * never gains duplicates. The match uses exact, case-sensitive String.equals. Otherwise it
     * sets a copy with the id appended.
     */
    public static boolean addToWhitelist(String id) {
        List<String> list = toStringList(WHITELIST.get());
        if (list.contains(id)) return false;
        list.add(id);
        WHITELIST.set(list);
        return true;
    }

    /**
     * list.remove(Object) drops only the first equal entry. The method returns false without
     * calling set when the id is absent.
     */
    public static boolean removeFromWhitelist(String id) {
        List<String> list = toStringList(WHITELIST.get());
        if (!list.remove(id)) return false;
        WHITELIST.set(list);
        return true;
    }

    /**
     * Same add logic as addToWhitelist, applied to the blacklist: it refuses duplicates and
     * returns true only when the list actually changed.
     */
    public static boolean addToBlacklist(String id) {
        List<String> list = toStringList(BLACKLIST.get());
        if (list.contains(id)) return false;
        list.add(id);
        BLACKLIST.set(list);
        return true;
    }

    /**
     * Same remove logic as removeFromWhitelist: it removes the first match and writes the list
     * back only on success.
     */
    public static boolean removeFromBlacklist(String id) {
        List<String> list = toStringList(BLACKLIST.get());
        if (!list.remove(id)) return false;
        BLACKLIST.set(list);
        return true;
    }

    /**
     * Adds 1 modulo 4 and returns the stored result. For example, 1 (hold key) becomes 2 (always),
     * and 3 (disabled) wraps to 0 (sneak).
     */
    public static int cycleTriggerMode() {
        int next = (TRIGGER_MODE.get() + 1) % 4;
        TRIGGER_MODE.set(next);
        return next;
    }

    /**
     * Only CONNECTIVITY_6 (0) turns into CONNECTIVITY_26; any other stored value becomes
     * CONNECTIVITY_6. The method returns the new value.
     */
    public static int toggleConnectivity() {
        int next = CONNECTIVITY.get() == CONNECTIVITY_6 ? CONNECTIVITY_26 : CONNECTIVITY_6;
        CONNECTIVITY.set(next);
        return next;
    }
}
