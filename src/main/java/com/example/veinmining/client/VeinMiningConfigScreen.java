/*
 * Builds and draws a two-tab client settings screen. The personal tab edits client config values
 * through on/off buttons, cycle buttons, digit-only number boxes, two scrollable block id lists
 * and named presets. The server tab edits a cap, a cooldown, a permission level and one logging
 * switch. init picks the tab and runs its builder, which places widgets at fixed unscrolled
 * positions, stores label positions in fields and in three Object[] tables, and sets
 * contentHeight; captureBaseY then records each widget's base Y. Each render clamps the page
 * scroll, moves widgets to base Y minus scroll, draws labels under the same shift, then paints the
 * fixed header, tabs, title, scrollbar and tips on top. Actions that change which widgets exist
 * call rebuildWidgets, which reruns init while the scroll fields keep their values.
 */
package com.example.veinmining.client;

import com.example.veinmining.VeinMiningConfig;
import com.example.veinmining.VeinMiningServerConfig;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class VeinMiningConfigScreen extends Screen {

    /**
     * Rows shown per block list. Scroll clamping, remove-button building, row rendering and the
     * down-arrow test all read it. The 86-pixel list height used by the arrows and by listBottom
     * is a separate fixed number.
     */
    private static final int VISIBLE_PER_LIST = 4;
    private static final int ENTRY_HEIGHT     = 20;
    /**
     * Vertical step between list rows. renderEntry draws each row 20 pixels tall inside this
     * 22-pixel step, and the remove buttons use the same step, so each button lines up with its
     * row.
     */
    private static final int ENTRY_SPACING    = 22;
    private static final int LIST_WIDTH       = 240;
    /**
     * Remove buttons take the rightmost 20 pixels of the 240-wide list, starting at cx + 100. The
     * arrow buttons sit 4 pixels outside the list, at cx + 124.
     */
    private static final int REMOVE_BTN_W     = 20;

    private static final ResourceLocation BG_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("hengchuang_veinmining", "textures/gui/config_bg.png");

    private EditBox inputBox;
    private EditBox maxBlocksInput;
    private EditBox pickupRangeInput;

    /**
     * Index of the first visible entry in each list. As fields they survive rebuildWidgets, so
     * adding or removing an entry keeps the current view. buildPersonalTab re-clamps them against
     * the new list size.
     */
    private int whitelistScroll = 0;
    private int blacklistScroll = 0;

    /**
     * Page scroll in pixels. It is kept across rebuilds, except that a tab switch resets it to 0.
     * updatePageScroll clamps it to 0..maxPageScroll every frame, so a page that gets shorter
     * cannot leave it out of range.
     */
    private int pageScroll = 0;
    private int maxPageScroll = 0;
    /**
     * Set by whichever builder ran last, to the Done button's bottom edge plus 6. updatePageScroll
     * compares it with the screen height to decide whether page scrolling is on.
     */
    private int contentHeight = 0;
    private boolean pageScrollEnabled = false;
    private static final int SCROLL_HEADER = 20;
    private static final int SCROLLBAR_W = 6;
    /**
     * Pixels moved per unit of wheel delta in mouseScrolled.
     */
    private static final int PAGE_SCROLL_SPEED = 24;

    /**
     * Unscrolled Y of each widget, filled by captureBaseY after every build. applyPageScroll sets
     * each Y from these stored values instead of shifting the current Y, so running it every frame
     * never adds up an offset.
     */
    private final Map<AbstractWidget, Integer> baseYMap = new LinkedHashMap<>();

    private List<EntryInfo> whitelistEntries;
    private List<EntryInfo> blacklistEntries;

    /**
     * Each entry is {Component label, int x, int y, int maxWidth}. render reads the slots by
     * position with casts, so addToggle and addRangeRow must keep this order.
     */
    private final List<Object[]> optionLabels  = new ArrayList<>();
    /**
     * Each entry is {int x, int y, Supplier<Integer>}. The supplier is read every frame, so the
     * shown range value follows the -/+ buttons without a rebuild.
     */
    private final List<Object[]> valueDisplays = new ArrayList<>();
    /**
     * Each entry is {AbstractWidget, Component}. renderManualTooltips checks them in insertion
     * order and shows only the first one under the mouse.
     */
    private final List<Object[]> tooltipRegions = new ArrayList<>();

    public VeinMiningConfigScreen() {
        super(Component.translatable("hengchuang_veinmining.screen.title"));
    }

    @Override
    protected void init() {
        // The builders append to these tables, and rebuildWidgets reruns init, so they must be
        // emptied first or every rebuild would draw each label again.
        optionLabels.clear();
        valueDisplays.clear();
        tooltipRegions.clear();
        // The server tab builder refills these. While the personal tab is built they stay null, so
        // keyPressed skips them instead of acting on boxes from an earlier server-tab build.
        svrCapInput = null;
        svrCooldownInput = null;
        // If the server tab is active but isServerContext now returns false, the personal tab is
        // built instead.
        if (activeTab == 1 && !isServerContext()) activeTab = 0;
        if (activeTab == 1) buildServerTab(); else buildPersonalTab();
        // Must run after the builder, so that every widget it added is recorded at its unscrolled
        // Y. render then offsets from these values.
        captureBaseY();
    }

    private void buildPersonalTab() {
        int cx = this.width / 2;
        int svrY = 6 + 16;
        _svrPanelY = svrY;

        int tabY = 42;

        // The 200-wide box spans cx - 100 to cx + 100. renderHeldPreview draws its column at cx +
        // 116, just to the right of the box.
        inputBox = new EditBox(this.font, cx - 100, tabY + 14, 200, 18, Component.literal(""));
        inputBox.setHint(Component.translatable("hengchuang_veinmining.screen.input_hint"));
        inputBox.setMaxLength(128);
        inputBox.setTooltip(Tooltip.create(Component.translatable("hengchuang_veinmining.tip.inputBox")));
        this.addRenderableWidget(inputBox);
        // The input label and the held-block preview title are both drawn at this Y, 14 pixels
        // above the box.
        _inputLabelY = tabY;

        // 按钮：加入白名单/黑名单（左右平分）
        Button addWh = Button.builder(
                Component.translatable("hengchuang_veinmining.screen.add_whitelist"),
                b -> addEntry(true))
                .bounds(cx - 100, tabY + 36, 95, 18).build();
        addWh.setTooltip(Tooltip.create(Component.translatable("hengchuang_veinmining.tip.addWhitelist")));
        this.addRenderableWidget(addWh);
        Button addBl = Button.builder(
                Component.translatable("hengchuang_veinmining.screen.add_blacklist"),
                b -> addEntry(false))
                .bounds(cx + 5, tabY + 36, 95, 18).build();
        addBl.setTooltip(Tooltip.create(Component.translatable("hengchuang_veinmining.tip.addBlacklist")));
        this.addRenderableWidget(addBl);
        // 按钮：使用手持方块（独立一行）
        Button fillHeld = Button.builder(
                Component.translatable("hengchuang_veinmining.screen.use_held"),
                b -> fillHeldBlock())
                .bounds(cx - 100, tabY + 56, 200, 18).build();
        fillHeld.setTooltip(Tooltip.create(Component.translatable("hengchuang_veinmining.tip.useHeld")));
        this.addRenderableWidget(fillHeld);

        // 参数面板布局
        int y = tabY + 82;
        // buildParamPanel sets _advancedEndY, which the lines below read, so it must run before
        // the list layout. With tabY 42, y is 124.
        buildParamPanel(cx, y);
        // With y 124 this is 230, 10 pixels above the max blocks box at y + 116 = 240.
        // renderPersonalLabels draws the pickup label 20 lower, at 250, which is 10 above the
        // pickup box at 260.
        _maxBlocksLabelY = y + 90 + 16;  // 最大方块数标签 Y
        // With y 124, _advancedEndY is 580, so the whitelist label sits at 594 and its rows start
        // at 606.
        int y2 = _advancedEndY + 14;

        // 白名单/黑名单列表布局
        int whLabelY = y2, whListY = whLabelY + 12;
        whitelistEntries = buildEntries(getConfigList(VeinMiningConfig.WHITELIST.get()));
        // Clamps the kept scroll to 0..size-4 so that the last page stays full. Example: 6 entries
        // with a kept scroll of 5 give min(5, 2) = 2. With 3 entries, size-4 is -1 and the outer
        // max gives 0.
        whitelistScroll = Math.max(0, Math.min(whitelistScroll, whitelistEntries.size() - VISIBLE_PER_LIST));
        buildListEntries(whitelistEntries, whitelistScroll, whListY, cx, true);
        // The setter and getter lambdas let the shared arrow code read and write the scroll field
        // that belongs to this list.
        addListArrows(whitelistEntries, whLabelY, whListY, cx, v -> whitelistScroll = v, () -> whitelistScroll);

        // Leaves room for 4 rows of 22 pixels plus 14 below the whitelist rows. Example: whListY
        // 606 gives blLabelY 606 + 88 + 14 = 708 and blListY 720.
        int blLabelY = whListY + VISIBLE_PER_LIST * ENTRY_SPACING + 14;
        int blListY  = blLabelY + 12;
        blacklistEntries = buildEntries(getConfigList(VeinMiningConfig.BLACKLIST.get()));
        blacklistScroll = Math.max(0, Math.min(blacklistScroll, blacklistEntries.size() - VISIBLE_PER_LIST));
        buildListEntries(blacklistEntries, blacklistScroll, blListY, cx, false);
        addListArrows(blacklistEntries, blLabelY, blListY, cx, v -> blacklistScroll = v, () -> blacklistScroll);

        _whLabelY = whLabelY;
        _blLabelY = blLabelY;
        _whListY = whListY;
        _blListY = blListY;

        // 预设
        int listBottom = _blListY + 86;
        // Example: 806 + 30 gives presetY 836. The preset label then sits at 822, Done at 864, and
        // contentHeight is 864 + 26 = 890.
        int presetY = listBottom + 8 + 22;
        // The name box starts at cx - 155. Save, Load and Delete follow at cx - 50, cx + 2 and cx
        // + 54, each 48 wide with 4-pixel gaps.
        presetNameInput = new EditBox(this.font, cx - 155, presetY, 100, 18, Component.literal(""));
        presetNameInput.setHint(Component.translatable("hengchuang_veinmining.screen.preset_name_hint"));
        presetNameInput.setMaxLength(32);
        presetNameInput.setTooltip(Tooltip.create(Component.translatable("hengchuang_veinmining.tip.presetName")));
        this.addRenderableWidget(presetNameInput);
        _presetLabelY = presetY - 14;

        Button btnSave = Button.builder(
                Component.translatable("hengchuang_veinmining.screen.preset_save"),
                b -> savePreset())
                .bounds(cx - 50, presetY, 48, 18).build();
        btnSave.setTooltip(Tooltip.create(Component.translatable("hengchuang_veinmining.tip.presetSave")));
        this.addRenderableWidget(btnSave);

        Button btnLoad = Button.builder(
                Component.translatable("hengchuang_veinmining.screen.preset_load"),
                b -> loadPreset())
                .bounds(cx + 2, presetY, 48, 18).build();
        btnLoad.setTooltip(Tooltip.create(Component.translatable("hengchuang_veinmining.tip.presetLoad")));
        this.addRenderableWidget(btnLoad);

        Button btnDelete = Button.builder(
                Component.translatable("hengchuang_veinmining.screen.preset_delete"),
                b -> deletePreset())
                .bounds(cx + 54, presetY, 48, 18).build();
        btnDelete.setTooltip(Tooltip.create(Component.translatable("hengchuang_veinmining.tip.presetDelete")));
        this.addRenderableWidget(btnDelete);

        int doneY = presetY + 28;
        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> this.onClose())
                .bounds(cx - 50, doneY, 100, 20).build());

        // Example: doneY 864 gives 890. On a 480-high screen, updatePageScroll then gives
        // maxPageScroll 890 - 480 + 4 = 414.
        contentHeight = doneY + 20 + 6;
    }

    /**
     * Label positions recorded during building, in unscrolled coordinates. render draws them under
     * a translate of minus the page scroll, so they move with the widgets. They keep their last
     * values across tab switches.
     */
    private int _maxBlocksLabelY, _svrPanelY, _coreLabelY, _advancedLabelY, _advancedEndY, _rangeLabelY, _inputLabelY;
    private int _whLabelY, _blLabelY, _whListY, _blListY, _presetLabelY;

    /**
     * Lays out two 180-wide columns, the left at cx - 182 and the right at cx + 2, with a row
     * every 20 pixels (18 high plus a 2 gap). It writes _rangeLabelY, _advancedLabelY and
     * _advancedEndY for the caller and for the label pass.
     */
    private void buildParamPanel(int cx, int y) {
        int colW = 180;
        int leftX = cx - colW - 2;
        int rightX = cx + 2;
        int rowH = 18, rowGap = 2;

        // 左列：行为开关
        addToggle(leftX, y + (rowH + rowGap) * 0, colW, rowH,
                "hengchuang_veinmining.screen.opt_requireMatchingTool",
                () -> VeinMiningConfig.REQUIRE_MATCHING_TOOL.get(),
                v -> VeinMiningConfig.REQUIRE_MATCHING_TOOL.set(v),
                "hengchuang_veinmining.tip.requireMatchingTool");
        // Left-column rows 0 to 4 cover y to y + 98. The full-width boxes start below them at y +
        // 116.
        addToggle(leftX, y + (rowH + rowGap) * 1, colW, rowH,
                "hengchuang_veinmining.screen.opt_allowAllBlocks",
                () -> VeinMiningConfig.ALLOW_ALL_BLOCKS.get(),
                v -> VeinMiningConfig.ALLOW_ALL_BLOCKS.set(v),
                "hengchuang_veinmining.tip.allowAllBlocks");
        addToggle(leftX, y + (rowH + rowGap) * 2, colW, rowH,
                "hengchuang_veinmining.screen.opt_allowAllOres",
                () -> VeinMiningConfig.ALLOW_ALL_ORES.get(),
                v -> VeinMiningConfig.ALLOW_ALL_ORES.set(v),
                "hengchuang_veinmining.tip.allowAllOres");
        addToggle(leftX, y + (rowH + rowGap) * 3, colW, rowH,
                "hengchuang_veinmining.screen.opt_allowAllLogs",
                () -> VeinMiningConfig.ALLOW_ALL_LOGS.get(),
                v -> VeinMiningConfig.ALLOW_ALL_LOGS.set(v),
                "hengchuang_veinmining.tip.allowAllLogs");
        addToggle(leftX, y + (rowH + rowGap) * 4, colW, rowH,
                "hengchuang_veinmining.screen.opt_preventEmptyHand",
                () -> VeinMiningConfig.PREVENT_EMPTY_HAND.get(),
                v -> VeinMiningConfig.PREVENT_EMPTY_HAND.set(v),
                "hengchuang_veinmining.tip.preventEmptyHand");

        // 单行为滚轮项（循环按钮）
        int smallRowH = 18, smallGap = 2;
        // Maps the stored mode 0..3 to a label. Any other value also shows the mode-0 label.
        CycleButton<Integer> triggerBtn = CycleButton.<Integer>builder(
                v -> switch (v) {
                    case 1 -> Component.translatable("hengchuang_veinmining.hud.trigger_1");
                    case 2 -> Component.translatable("hengchuang_veinmining.hud.trigger_2");
                    case 3 -> Component.translatable("hengchuang_veinmining.hud.trigger_3");
                    default -> Component.translatable("hengchuang_veinmining.hud.trigger_0");
                })
                .withValues(0, 1, 2, 3)
                .withInitialValue(VeinMiningConfig.TRIGGER_MODE.get())
                .create(rightX, y + (smallRowH + smallGap) * 0, colW, smallRowH,
                        Component.translatable("hengchuang_veinmining.screen.opt_triggerMode"),
                        (btn, v) -> { VeinMiningConfig.TRIGGER_MODE.set(v); });
        triggerBtn.setTooltip(Tooltip.create(Component.translatable("hengchuang_veinmining.tip.triggerMode")));
        this.addRenderableWidget(triggerBtn);

        // Two-value cycle: 1 shows the conn_1 label and every other value shows conn_0.
        CycleButton<Integer> connBtn = CycleButton.<Integer>builder(
                v -> v == 1
                        ? Component.translatable("hengchuang_veinmining.hud.conn_1")
                        : Component.translatable("hengchuang_veinmining.hud.conn_0"))
                .withValues(0, 1)
                .withInitialValue(VeinMiningConfig.CONNECTIVITY.get())
                .create(rightX, y + (smallRowH + smallGap) * 1, colW, smallRowH,
                        Component.translatable("hengchuang_veinmining.screen.opt_connectivity"),
                        (btn, v) -> { VeinMiningConfig.CONNECTIVITY.set(v); });
        connBtn.setTooltip(Tooltip.create(Component.translatable("hengchuang_veinmining.tip.connectivity")));
        this.addRenderableWidget(connBtn);

        // 右列开关（紧接）
        addToggle(rightX, y + (rowH + rowGap) * 2, colW, smallRowH, "hengchuang_veinmining.screen.opt_autoPickup",
                () -> VeinMiningConfig.AUTO_PICKUP.get(), v -> VeinMiningConfig.AUTO_PICKUP.set(v), "hengchuang_veinmining.tip.autoPickup");
        // Right-column rows use the same 20-pixel step, since smallRowH + smallGap is also 20.
        // Trigger, connectivity, auto pickup and HUD therefore fill rows 0 to 3 beside the left
        // toggles.
        addToggle(rightX, y + (rowH + rowGap) * 3, colW, smallRowH, "hengchuang_veinmining.screen.opt_showHud",
                () -> VeinMiningConfig.SHOW_HUD.get(), v -> VeinMiningConfig.SHOW_HUD.set(v), "hengchuang_veinmining.tip.showHud");

        // 单值项（全宽 + 输入框/快捷按钮）

        // paramPanelMaxBlocks：全宽
        int maxY = y + (rowH + rowGap) * 5 + 16;
        // The full-width strip spans both columns. maxW is 364 and maxX is cx - 182, so the strip
        // lines up with the left column edge and with the labels drawn at cx - 182.
        int maxX = cx - (colW * 2 + 4) / 2, maxW = colW * 2 + 4;
        int valH = 18, valGap2 = 2;
        int btnW = 40;
        // Example: 364 - 40 - 2 leaves a 322-wide box, with the 40-wide set button at maxX + 324.
        int inputW = maxW - btnW - 2;
        maxBlocksInput = new EditBox(this.font, maxX, maxY, inputW, valH, Component.literal(""));
        maxBlocksInput.setHint(Component.translatable("hengchuang_veinmining.screen.opt_maxBlocks_hint"));
        // Five digits plus the digit filter keep the text at or below 99999, so parseInt in
        // applyCustomMaxBlocks stays in int range. The value is stored only when the set button or
        // Enter applies it.
        maxBlocksInput.setMaxLength(5);
        maxBlocksInput.setValue(String.valueOf(VeinMiningConfig.MAX_BLOCKS.get()));
        // Empty text is allowed so the box can be cleared while typing. Text with any non-digit
        // character is rejected by the box.
        maxBlocksInput.setFilter(s -> s.isEmpty() || s.matches("\\d+"));
        maxBlocksInput.setTooltip(Tooltip.create(Component.translatable("hengchuang_veinmining.tip.maxBlocks")));
        this.addRenderableWidget(maxBlocksInput);
        Button setMax = Button.builder(
                Component.translatable("hengchuang_veinmining.screen.set"),
                b -> applyCustomMaxBlocks())
                .bounds(maxX + inputW + 2, maxY, btnW, valH).build();
        setMax.setTooltip(Tooltip.create(Component.translatable("hengchuang_veinmining.tip.setMaxBlocks")));
        this.addRenderableWidget(setMax);

        // paramPanelPickupRange：全宽
        int prY = maxY + valH + valGap2;
        pickupRangeInput = new EditBox(this.font, maxX, prY, inputW, valH, Component.literal(""));
        pickupRangeInput.setHint(Component.translatable("hengchuang_veinmining.screen.opt_pickupRange_hint"));
        pickupRangeInput.setMaxLength(3);
        int pr = VeinMiningConfig.PICKUP_RANGE.get();
        // A stored 0 is shown as an empty box. This matches applyCustomPickupRange, which stores 0
        // for empty text and writes 0 back as empty.
        pickupRangeInput.setValue(pr == 0 ? "" : String.valueOf(pr));
        pickupRangeInput.setFilter(s -> s.isEmpty() || s.matches("\\d+"));
        pickupRangeInput.setTooltip(Tooltip.create(Component.translatable("hengchuang_veinmining.tip.pickupRange")));
        this.addRenderableWidget(pickupRangeInput);
        Button setPr = Button.builder(
                Component.translatable("hengchuang_veinmining.screen.set"),
                b -> applyCustomPickupRange())
                .bounds(maxX + inputW + 2, prY, btnW, valH).build();
        setPr.setTooltip(Tooltip.create(Component.translatable("hengchuang_veinmining.tip.setPickupRange")));
        this.addRenderableWidget(setPr);

        // exhaust/breakDelay 循环按钮：全宽
        CycleButton<Double> exhaustBtn = CycleButton.<Double>builder(
                v -> Component.literal(String.format("%.2f", v)))
                .withValues(0.00, 0.02, 0.05, 0.10, 0.20, 0.30, 0.50, 0.75, 1.00, 1.50, 2.00, 5.00, 10.00)
                .withInitialValue(nearestExhaust(VeinMiningConfig.EXHAUST_PER_BLOCK.get()))
                .create(maxX, prY + valH + valGap2, maxW, valH,
                        Component.translatable("hengchuang_veinmining.screen.opt_exhaust"),
                        (btn, v) -> VeinMiningConfig.EXHAUST_PER_BLOCK.set(v));
        // The exhaust labels show two decimals. The initial value is snapped with nearestExhaust
        // because the cycle accepts only listed values. Picking a value writes it to config at
        // once.
        exhaustBtn.setTooltip(Tooltip.create(Component.translatable("hengchuang_veinmining.tip.exhaust")));
        this.addRenderableWidget(exhaustBtn);

        // Shows each delay as a whole number followed by " ms". nearestDelay snaps the stored
        // value into this list before it becomes the starting value.
        CycleButton<Integer> delayBtn = CycleButton.<Integer>builder(
                v -> Component.literal(v + " ms"))
                .withValues(0, 1, 2, 5, 10, 15, 20, 30, 50, 75, 100, 150, 200)
                .withInitialValue(nearestDelay(VeinMiningConfig.BREAK_DELAY_MS.get()))
                .create(maxX, prY + (valH + valGap2) * 2, maxW, valH,
                        Component.translatable("hengchuang_veinmining.screen.opt_breakDelay"),
                        (btn, v) -> VeinMiningConfig.BREAK_DELAY_MS.set(v));
        delayBtn.setTooltip(Tooltip.create(Component.translatable("hengchuang_veinmining.tip.breakDelay")));
        this.addRenderableWidget(delayBtn);

        // 核心行为标签
        int coreY = prY + (valH + valGap2) * 3 + 6;
        _coreLabelY = coreY - 8;
        // 核心行为开关（两列五行）
        addToggle(leftX,  coreY,          colW, 18, "hengchuang_veinmining.screen.opt_saveDurability",   () -> VeinMiningConfig.SAVE_DURABILITY.get(),    v -> VeinMiningConfig.SAVE_DURABILITY.set(v), "hengchuang_veinmining.tip.saveDurability");
        addToggle(rightX, coreY,          colW, 18, "hengchuang_veinmining.screen.opt_collectXp",         () -> VeinMiningConfig.COLLECT_XP.get(),          v -> VeinMiningConfig.COLLECT_XP.set(v), "hengchuang_veinmining.tip.collectXp");
        addToggle(leftX,  coreY + 20,     colW, 18, "hengchuang_veinmining.screen.opt_autoSwitchTool",    () -> VeinMiningConfig.AUTO_SWITCH_TOOL.get(),   v -> VeinMiningConfig.AUTO_SWITCH_TOOL.set(v), "hengchuang_veinmining.tip.autoSwitchTool");
        addToggle(rightX, coreY + 20,     colW, 18, "hengchuang_veinmining.screen.opt_autoReplant",     () -> VeinMiningConfig.AUTO_REPLANT.get(),        v -> VeinMiningConfig.AUTO_REPLANT.set(v), "hengchuang_veinmining.tip.autoReplant");
        addToggle(leftX,  coreY + 20 * 2,  colW, 18, "hengchuang_veinmining.screen.opt_silkTouchProtection", () -> VeinMiningConfig.SILK_TOUCH_PROTECTION.get(), v -> VeinMiningConfig.SILK_TOUCH_PROTECTION.set(v), "hengchuang_veinmining.tip.silkTouchProtection");
        addToggle(rightX, coreY + 20 * 2,  colW, 18, "hengchuang_veinmining.screen.opt_soundEffects",      () -> VeinMiningConfig.SOUND_EFFECTS.get(),        v -> VeinMiningConfig.SOUND_EFFECTS.set(v), "hengchuang_veinmining.tip.soundEffects");
        addToggle(leftX,  coreY + 20 * 3,  colW, 18, "hengchuang_veinmining.screen.opt_particleEffects", () -> VeinMiningConfig.PARTICLE_EFFECTS.get(),    v -> VeinMiningConfig.PARTICLE_EFFECTS.set(v), "hengchuang_veinmining.tip.particleEffects");
        addToggle(rightX, coreY + 20 * 3,  colW, 18, "hengchuang_veinmining.screen.opt_breakLeaves",      () -> VeinMiningConfig.BREAK_LEAVES.get(),         v -> VeinMiningConfig.BREAK_LEAVES.set(v), "hengchuang_veinmining.tip.breakLeaves");
        addToggle(leftX,  coreY + 20 * 4,  colW, 18, "hengchuang_veinmining.screen.opt_showStatsTitle",    () -> VeinMiningConfig.SHOW_STATS_TITLE.get(),    v -> VeinMiningConfig.SHOW_STATS_TITLE.set(v), "hengchuang_veinmining.tip.showStatsTitle");
        addToggle(rightX, coreY + 20 * 4,  colW, 18, "hengchuang_veinmining.screen.opt_mixedMining",    () -> VeinMiningConfig.MIXED_MINING.get(),          v -> VeinMiningConfig.MIXED_MINING.set(v), "hengchuang_veinmining.tip.mixedMining");

        // 范围独立标签及行 Y
        int rangeY = coreY + 20 * 5 + 6;
        // Example: 326 + 106 gives 432 for the range label, with range rows at 444 and 464.
        _rangeLabelY = rangeY;
        int rangeRowY = rangeY + 12;
        // Horizontal and vertical share the first row. Depth sits alone in the left column of the
        // second row.
        addRangeRow(leftX, rangeRowY, colW, 18, "hengchuang_veinmining.screen.opt_rangeH_short",
                () -> VeinMiningConfig.RANGE_HORIZONTAL.get(), v -> VeinMiningConfig.RANGE_HORIZONTAL.set(v),
                "hengchuang_veinmining.tip.rangeH");
        addRangeRow(rightX, rangeRowY, colW, 18, "hengchuang_veinmining.screen.opt_rangeV_short",
                () -> VeinMiningConfig.RANGE_VERTICAL.get(), v -> VeinMiningConfig.RANGE_VERTICAL.set(v),
                "hengchuang_veinmining.tip.rangeV");
        addRangeRow(leftX, rangeRowY + 20, colW, 18, "hengchuang_veinmining.screen.opt_rangeD_short",
                () -> VeinMiningConfig.RANGE_DEPTH.get(), v -> VeinMiningConfig.RANGE_DEPTH.set(v),
                "hengchuang_veinmining.tip.rangeD");

        // 高级标签及行 Y
        int advancedY = rangeRowY + 20 * 2 + 6;
        // Example: 444 + 46 puts the advanced label at 490 and its rows from 502 down.
        _advancedLabelY = advancedY;
        int advancedRowY = advancedY + 12;
        addToggle(leftX, advancedRowY, colW, 18, "hengchuang_veinmining.screen.opt_fortuneProtection",
                () -> VeinMiningConfig.FORTUNE_PROTECTION.get(), v -> VeinMiningConfig.FORTUNE_PROTECTION.set(v),
                "hengchuang_veinmining.tip.fortuneProtection");
        addToggle(rightX, advancedRowY, colW, 18, "hengchuang_veinmining.screen.opt_protectDangerous",
                () -> VeinMiningConfig.PROTECT_DANGEROUS.get(), v -> VeinMiningConfig.PROTECT_DANGEROUS.set(v),
                "hengchuang_veinmining.tip.protectDangerous");
        addToggle(leftX, advancedRowY + 20, colW, 18, "hengchuang_veinmining.screen.opt_protectContainers",
                () -> VeinMiningConfig.PROTECT_CONTAINERS.get(), v -> VeinMiningConfig.PROTECT_CONTAINERS.set(v),
                "hengchuang_veinmining.tip.protectContainers");
        addToggle(rightX, advancedRowY + 20, colW, 18, "hengchuang_veinmining.screen.opt_showProgressBar",
                () -> VeinMiningConfig.SHOW_PROGRESS_BAR.get(), v -> VeinMiningConfig.SHOW_PROGRESS_BAR.set(v),
                "hengchuang_veinmining.tip.showProgressBar");
        addToggle(leftX, advancedRowY + 20 * 2, colW, 18, "hengchuang_veinmining.screen.opt_autoTorch",
                () -> VeinMiningConfig.AUTO_TORCH.get(), v -> VeinMiningConfig.AUTO_TORCH.set(v),
                "hengchuang_veinmining.tip.autoTorch");
        // 自动火把亮度循环按钮
        CycleButton<Integer> torchLvl = CycleButton.<Integer>builder(v -> Component.literal(String.valueOf(v)))
                .withValues(0, 4, 7, 8, 10, 12)
                .withInitialValue(nearestTorchLevel(VeinMiningConfig.AUTO_TORCH_LIGHT_LEVEL.get()))
                .create(rightX, advancedRowY + 20 * 2, colW, 18,
                        Component.translatable("hengchuang_veinmining.screen.opt_autoTorchLevel"),
                        (btn, v) -> VeinMiningConfig.AUTO_TORCH_LIGHT_LEVEL.set(v));
        // Light levels are limited to the six listed values. nearestTorchLevel snaps the stored
        // level so it can serve as the initial value.
        torchLvl.setTooltip(Tooltip.create(Component.translatable("hengchuang_veinmining.tip.autoTorchLevel")));
        this.addRenderableWidget(torchLvl);
        addToggle(leftX, advancedRowY + 20 * 3, colW, 18, "hengchuang_veinmining.screen.opt_veinHistory",
                () -> VeinMiningConfig.VEIN_HISTORY.get(), v -> VeinMiningConfig.VEIN_HISTORY.set(v),
                "hengchuang_veinmining.tip.veinHistory");
        // Bottom of the fourth advanced row. Example: 502 + 60 + 18 = 580, which the caller uses
        // to place the lists.
        _advancedEndY = advancedRowY + 20 * 3 + 18;
    }

    /**
     * Empty text leaves the config unchanged. Otherwise the number is clamped to 1..4096 and
     * written back, so the box shows what was stored. Example: "0" stores 1 and "9000" stores
     * 4096.
     */
    private void applyCustomMaxBlocks() {
        String s = maxBlocksInput.getValue().trim();
        if (s.isEmpty()) return;
        try {
            int n = Integer.parseInt(s);
            n = Math.max(1, Math.min(4096, n));
            VeinMiningConfig.MAX_BLOCKS.set(n);
            maxBlocksInput.setValue(String.valueOf(n));
        } catch (NumberFormatException ignored) {}
    }
    /**
     * Unlike max blocks, empty text is a valid input here and stores 0.
     */
    private void applyCustomPickupRange() {
        String s = pickupRangeInput.getValue().trim();
        if (s.isEmpty()) { VeinMiningConfig.PICKUP_RANGE.set(0); return; }
        try {
            int n = Integer.parseInt(s);
            // Clamps to 0..64 and writes the result back, with 0 written as empty text. Example:
            // "99" stores 64 and the box shows "64"; "0" stores 0 and the box is cleared.
            n = Math.max(0, Math.min(64, n));
            VeinMiningConfig.PICKUP_RANGE.set(n);
            pickupRangeInput.setValue(n == 0 ? "" : String.valueOf(n));
        } catch (NumberFormatException ignored) {}
    }

    /**
     * Snaps a stored value to the nearest entry of the cycle list, because withInitialValue needs
     * a value from that list. On a tie the earlier, smaller entry wins because the comparison is
     * strict. Example: 0.035 gives 0.02. This array must stay identical to the exhaust button's
     * withValues list.
     */
    private static double nearestExhaust(double v) {
        double[] arr = {0.00, 0.02, 0.05, 0.10, 0.20, 0.30, 0.50, 0.75, 1.00, 1.50, 2.00, 5.00, 10.00};
        double best = arr[0], bd = Math.abs(v - best);
        for (double x : arr) if (Math.abs(v - x) < bd) { bd = Math.abs(v - x); best = x; }
        return best;
    }
    /**
     * The same nearest-match snapping is used for the delay cycle button. Example: 12 gives 10,
     * and a tie at 40 gives 30. Keep this array in step with the delay button's values.
     */
    private static int nearestDelay(int v) {
        int[] arr = {0, 1, 2, 5, 10, 15, 20, 30, 50, 75, 100, 150, 200};
        int best = arr[0], bd = Math.abs(v - best);
        for (int x : arr) if (Math.abs(v - x) < bd) { bd = Math.abs(v - x); best = x; }
        return best;
    }
    /**
     * Nearest-match snapping for the torch level, kept in step with the torch level button's
     * values. Example: 6 gives 7, and 14 gives 12.
     */
    private static int nearestTorchLevel(int v) {
        int[] arr = {0, 4, 7, 8, 10, 12};
        int best = arr[0], bd = Math.abs(v - best);
        for (int x : arr) if (Math.abs(v - x) < bd) { bd = Math.abs(v - x); best = x; }
        return best;
    }
    private static int nearestRange(int v) {
        int[] arr = {0, 1, 2, 3, 4, 5, 8, 10, 16};
        int best = arr[0], bd = Math.abs(v - best);
        for (int x : arr) if (Math.abs(v - x) < bd) { bd = Math.abs(v - x); best = x; }
        return best;
    }

    /**
     * Preset name box. Its trimmed text picks the preset for save, load and delete, and Enter in
     * it saves.
     */
    private EditBox presetNameInput;

    /**
     * Names made only of whitespace are ignored. The message goes to chat rather than the action
     * bar, because the second argument is false.
     */
    private void savePreset() {
        String name = presetNameInput.getValue().trim();
        if (name.isEmpty()) return;
        VeinMiningPresets.save(name);
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) mc.player.displayClientMessage(Component.literal("§a[恒创连锁] 已保存预设: " + name), false);
    }

    private void loadPreset() {
        String name = presetNameInput.getValue().trim();
        if (name.isEmpty()) return;
        // The load result decides between the success message and the not-found message.
        boolean ok = VeinMiningPresets.load(name);
        Minecraft mc = Minecraft.getInstance();
        if (ok) {
            // After a successful load the config is saved and the widgets are rebuilt. Each on/off
            // button keeps its own copy of its value and each cycle button its starting value, so
            // without the rebuild they would still show the old settings.
            VeinMiningConfig.SPEC.save();
            rebuildWidgets();
            if (mc.player != null) mc.player.displayClientMessage(Component.literal("§a[恒创连锁] 已加载预设: " + name), false);
        } else {
            if (mc.player != null) mc.player.displayClientMessage(Component.literal("§c[恒创连锁] 预设不存在: " + name), false);
        }
    }

    private void deletePreset() {
        String name = presetNameInput.getValue().trim();
        if (name.isEmpty()) return;
        // The delete result picks either the green confirmation or the red not-found message, in
        // one expression.
        boolean ok = VeinMiningPresets.delete(name);
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) mc.player.displayClientMessage(Component.literal(ok ? "§a[恒创连锁] 已删除预设: " + name : "§c[恒创连锁] 预设不存在: " + name), false);
    }

    private void addToggle(int x, int y, int w, int h, String labelKey,
                           Supplier<Boolean> get, Consumer<Boolean> set) {
        addToggle(x, y, w, h, labelKey, get, set, null);
    }

    /**
     * Adds a label to optionLabels at the left of the row and a 46-wide on/off button at the right
     * edge. The label may use w - 52 pixels, which is 128 for a 180 column; drawFittedString
     * shrinks wider text to fit.
     */
    private void addToggle(int x, int y, int w, int h, String labelKey,
                           Supplier<Boolean> get, Consumer<Boolean> set, String tipKey) {
        int tw = 46;
        int labelMaxW = w - tw - 6;
        // (h - 8) / 2 centres the 8-pixel font line vertically, giving 5 pixels for an 18-high
        // row.
        optionLabels.add(new Object[]{Component.translatable(labelKey), x + 2, y + (h - 8) / 2, labelMaxW});
        // The one-element array holds the button's own state, read once at build time. A click
        // flips it, writes it through set, and relabels the button without reading the config
        // again.
        boolean[] s = {get.get()};
        Button btn = Button.builder(onOff(s[0]), b -> {
            s[0] = !s[0]; set.accept(s[0]); b.setMessage(onOff(s[0]));
        }).bounds(x + w - tw, y, tw, h).build();
        this.addRenderableWidget(btn);
        if (tipKey != null) regTip(btn, tipKey);
    }

    /**
     * Adds only the remove buttons for the visible window. renderPersonalLabels draws the rows
     * with the same window arithmetic, so buttons and rows stay aligned.
     */
    private void buildListEntries(List<EntryInfo> entries, int scroll, int listY, int cx, boolean isWhitelist) {
        // Example: 6 entries at scroll 2 show 4 rows, indexes 2 to 5. If shown comes out negative,
        // the loop's max(0, …) adds nothing.
        int shown = Math.min(entries.size() - scroll, VISIBLE_PER_LIST);
        for (int i = 0; i < Math.max(0, shown); i++) {
            final int entryIdx = scroll + i;
            EntryInfo info = entries.get(entryIdx);
            int btnY = listY + i * ENTRY_SPACING;
            int left = cx - LIST_WIDTH / 2;
            int removeX = left + LIST_WIDTH - REMOVE_BTN_W;
            // The id is captured per button, so each click removes the entry that button was built
            // beside.
            String id = info.id();
            this.addRenderableWidget(Button.builder(
                    Component.literal("✕"),
                    b -> {
                        if (isWhitelist) VeinMiningConfig.removeFromWhitelist(id);
                        else VeinMiningConfig.removeFromBlacklist(id);
                        // The rebuild rereads the list from config, re-clamps the scroll and
                        // recreates the buttons for the new window.
                        this.rebuildWidgets();
                    })
                    .bounds(removeX, btnY + 1, REMOVE_BTN_W, 18).build());
        }
    }

    private void addListArrows(List<EntryInfo> entries, int labelY, int listY, int cx,
                               IntConsumer setScroll, Supplier<Integer> getScroll) {
        // The arrow column is 86 high, split into two 42-pixel buttons with a 2-pixel gap: up at
        // listY and down at listY + 44.
        int lh = 86;
        this.addRenderableWidget(Button.builder(Component.literal("▲"), b -> {
            // Up does nothing at scroll 0. Any change rebuilds, so the remove buttons follow the
            // new window.
            if (getScroll.get() > 0) { setScroll.accept(getScroll.get() - 1); rebuildWidgets(); }
        }).bounds(cx + LIST_WIDTH / 2 + 4, listY, 20, lh / 2 - 1).build());
        this.addRenderableWidget(Button.builder(Component.literal("▼"), b -> {
            // Down moves only while entries remain below the window. Example: 6 entries allow
            // scroll 0, 1 and 2; at 2, the check 2 + 4 < 6 fails and the click is ignored.
            if (getScroll.get() + VISIBLE_PER_LIST < entries.size()) {
                setScroll.accept(getScroll.get() + 1); rebuildWidgets();
            }
        }).bounds(cx + LIST_WIDTH / 2 + 4, listY + lh / 2 + 1, 20, lh / 2 - 1).build());
    }

    /**
     * Turns raw ids into display rows. If a string is not a valid resource location, or its block
     * yields an empty item stack, the row keeps the raw id as its name and has no icon.
     */
    private List<EntryInfo> buildEntries(List<String> ids) {
        List<EntryInfo> out = new ArrayList<>(ids.size());
        for (String id : ids) {
            ItemStack icon = ItemStack.EMPTY;
            Component name = Component.literal(id);
            ResourceLocation rl = ResourceLocation.tryParse(id);
            if (rl != null) {
                var block = BuiltInRegistries.BLOCK.get(rl);
                // Only a non-empty stack replaces the fallback, so an id whose block has no item
                // form still shows the raw id and no icon.
                if (block != null) { var s = new ItemStack(block); if (!s.isEmpty()) { icon = s; name = s.getHoverName(); } }
            }
            out.add(new EntryInfo(id, icon, name));
        }
        return out;
    }

    /**
     * Copies the config's wildcard-typed list into a fresh List<String>. String.valueOf turns a
     * null element into the text "null" instead of throwing.
     */
    private List<String> getConfigList(List<? extends String> in) {
        List<String> out = new ArrayList<>(in.size());
        for (String s : in) out.add(String.valueOf(s));
        return out;
    }

    /**
     * Requires a colon, so only text of the form namespace:path is passed to the config.
     */
    private void addEntry(boolean toWhitelist) {
        String id = inputBox.getValue().trim();
        if (id.isEmpty() || !id.contains(":")) return;
        boolean changed = toWhitelist ? VeinMiningConfig.addToWhitelist(id)
                                      : VeinMiningConfig.addToBlacklist(id);
        // The box is cleared and the lists rebuilt only when the add call reports a change.
        // Otherwise the typed id stays in the box.
        if (changed) { inputBox.setValue(""); this.rebuildWidgets(); }
    }

    /** 将玩家主手中的方块 ID 填入输入框（不立即添加）。 */
    private void fillHeldBlock() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        ItemStack stack = mc.player.getMainHandItem();
        if (stack.isEmpty()) return;
        Item item = stack.getItem();
        if (!(item instanceof BlockItem bi)) return;
        // Only block items qualify. The registry key of the held item's block replaces the box's
        // text.
        ResourceLocation key = BuiltInRegistries.BLOCK.getKey(bi.getBlock());
        if (key != null) inputBox.setValue(key.toString());
    }

    /**
     * Scales the square texture by the larger of the two axis ratios so it covers the whole
     * screen, centres it, and lets the excess fall off-screen. Example: a 1024 by 600 screen gives
     * scale max(2.0, 1.17) = 2.0, a 1024 by 1024 draw, dx 0 and dy (600 - 1024) / 2 = -212.
     */
    @Override public void renderBackground(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        // 背景纹理适配屏幕（以短边撑满的方式覆盖，裁切长边以避免拉伸变形）
        int texW = 512, texH = 512;
        double scale = Math.max((double) width / texW, (double) height / texH);
        // ceil rounds fractional scaled sizes up, so the drawn texture is never smaller than the
        // scaled size.
        int drawW = (int) Math.ceil(texW * scale);
        int drawH = (int) Math.ceil(texH * scale);
        int dx = (width - drawW) / 2;
        int dy = (height - drawH) / 2;
        gg.blit(BG_TEXTURE, dx, dy, drawW, drawH, 0, 0, texW, texH, texW, texH);
        // 全屏暗幕提升前景可读性
        gg.fill(0, 0, this.width, this.height, 0xB0101018);
    }

    /**
     * Order matters here. The scroll is clamped and the widgets moved before super.render draws
     * them, and the labels follow under the same offset. The header fill then hides anything
     * scrolled beneath it, and the tabs, title, scrollbar and tooltips are painted last, on top.
     */
    @Override public void render(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        updatePageScroll();
        applyPageScroll();
        // When the page fits, pageScroll is ignored and the offset is 0, matching applyPageScroll.
        int so = pageScrollEnabled ? pageScroll : 0;
        super.render(gg, mouseX, mouseY, partialTick);
        int cx = this.width / 2;
        // 内容标签平移至滚动位置；顶部栏在恢复平移后按屏幕坐标绘制（始终可见）
        gg.pose().pushPose();
        // Labels were laid out in unscrolled coordinates, so shifting the pose up by the offset
        // keeps them aligned with the moved widgets.
        gg.pose().translate(0, -so, 0);
        if (activeTab == 1) {
            renderServerTabLabels(gg, cx);
        } else {
            renderPersonalLabels(gg, cx);
        }
        // These entries come from addToggle and addRangeRow as {label, x, y, maxWidth}.
        for (Object[] e : optionLabels)
            drawFittedString(gg, (Component) e[0],
                    (int) e[1], (int) e[2], (int) e[3], 0xFFFFFF);
        for (Object[] e : valueDisplays) {
            @SuppressWarnings("unchecked")
            Supplier<Integer> sup = (Supplier<Integer>) e[2];
            int v = sup.get();
            // A range of 0 is shown in grey as the unlimited label. Any other value is shown in
            // yellow as a number.
            Component vc = (v == 0)
                    ? Component.translatable("hengchuang_veinmining.screen.range_unlimited")
                    : Component.literal(String.valueOf(v));
            gg.drawString(this.font, vc, (int) e[0], (int) e[1], v == 0 ? 0xAAAAAA : 0xFFEE88, true);
        }
        gg.pose().popPose();
        // 顶部标题栏 + 标签页（始终可见，不随滚动）
        gg.fill(0, 0, this.width, HEADER_H, 0xE0101018);
        // Drawn after popPose, so the tabs stay at fixed screen positions whatever the scroll.
        drawTabs(gg, mouseX, mouseY);
        gg.drawCenteredString(this.font, this.title, cx, 6, 0xFFFFFF);
        // Tooltips come last so they draw over the scrollbar and the header.
        renderScrollbar(gg);
        renderManualTooltips(gg, mouseX, mouseY);
    }

    /** 顶部紧凑栏：服务器参数 + 玩家可用状态，用横排分列，约占 3 行高。 */
    private void drawTopServerBar(GuiGraphics gg, int cx, int barY) {
        int colW = 180;
        int colGap = 4;
        int mx = cx - colW - colGap / 2;     // 左列 x
        int sx = cx + colGap / 2;            // 右列 x
        int panelW = colW * 2 + colGap;
        int panelH = 26;
        // 面板背景
        gg.fill(mx - 4, barY - 2, mx + panelW - 4, barY + panelH, 0x66000000);
        // 左列：服务器参数（2 行）
        int cap = VeinMiningServerConfig.MAX_BLOCKS_CAP.get();
        int cd = VeinMiningServerConfig.COOLDOWN_MS.get();
        int perm = VeinMiningServerConfig.PERMISSION_LEVEL.get();
        String permName = switch (perm) {
            case 0 -> translateKey("hengchuang_veinmining.screen.svr_perm_all");
            case 2 -> translateKey("hengchuang_veinmining.screen.svr_perm_op");
            case 4 -> translateKey("hengchuang_veinmining.screen.svr_perm_admin");
            default -> "OP " + perm;
        };
        gg.drawString(this.font, Component.translatable("hengchuang_veinmining.screen.section_server"), mx, barY, 0xFFAA55, true);
        gg.drawString(this.font,
                "§7" + translateKey("hengchuang_veinmining.screen.svr_cap") + ":§f " + (cap > 0 ? cap : translateKey("hengchuang_veinmining.screen.svr_unlimited"))
                + "  §7" + translateKey("hengchuang_veinmining.screen.svr_cooldown") + ":§f " + (cd > 0 ? (cd + "ms") : translateKey("hengchuang_veinmining.screen.svr_none"))
                + "  §7" + translateKey("hengchuang_veinmining.screen.svr_perm") + ":§f " + permName,
                mx, barY + 12, 0xFFFFFF, false);
        // 右列：玩家可用状态（3 行）
        Minecraft mc = Minecraft.getInstance();
        String meUse;
        if (mc.player == null) meUse = "§7?";
        else if (mc.isLocalServer()) meUse = "§a" + translateKey("hengchuang_veinmining.screen.me_allow");
        else if (perm > 0) meUse = "§e" + translateKey("hengchuang_veinmining.screen.me_checksvr") + " (OP" + perm + ")";
        else meUse = "§a" + translateKey("hengchuang_veinmining.screen.me_allow");
        String meMax = VeinMiningConfig.MAX_BLOCKS.get() + "";
        int effMax = VeinMiningServerConfig.getEffectiveMaxBlocks(VeinMiningConfig.MAX_BLOCKS.get());
        String mStr = meMax + (VeinMiningConfig.MAX_BLOCKS.get() != effMax ? " §c(" + effMax + ")" : "");
        int mode = VeinMiningConfig.TRIGGER_MODE.get();
        int conn = VeinMiningConfig.CONNECTIVITY.get();
        String modeName = translateKey("hengchuang_veinmining.hud.trigger_" + mode);
        String connName = translateKey("hengchuang_veinmining.hud.conn_" + conn);
        gg.drawString(this.font, Component.translatable("hengchuang_veinmining.screen.section_me"), sx, barY, 0x55DDFF, true);
        gg.drawString(this.font,
                "§7" + translateKey("hengchuang_veinmining.screen.me_use") + ": " + meUse + "  §7" + translateKey("hengchuang_veinmining.screen.me_maxblocks") + ":§f " + mStr,
                sx, barY + 12, 0xFFFFFF, false);
        gg.drawString(this.font, "§7" + modeName + " / " + connName, sx, barY + 22, 0xCCCCCC, false);
    }

    /** 服务器参数 + 我的状态双面板渲染。 */
    private void drawServerAndStatusPanel(GuiGraphics gg, int cx, int svrY) {
        int colW = 180;
        int colGap = 4;
        int mx = cx - colW - colGap / 2;     // 左列 x
        int sx = cx + colGap / 2;            // 右列 x
        int rowH = 11;
        int y = svrY;

        // 左列：服务器参数
        gg.drawString(this.font, Component.translatable("hengchuang_veinmining.screen.section_server"), mx, y, 0xFFAA55, true);
        y += rowH;
        int cap = VeinMiningServerConfig.MAX_BLOCKS_CAP.get();
        gg.drawString(this.font, "§7" + translateKey("hengchuang_veinmining.screen.svr_cap") + ": §f" + (cap > 0 ? cap : translateKey("hengchuang_veinmining.screen.svr_unlimited")), mx, y, 0xFFFFFF, false);
        y += rowH;
        int cd = VeinMiningServerConfig.COOLDOWN_MS.get();
        gg.drawString(this.font, "§7" + translateKey("hengchuang_veinmining.screen.svr_cooldown") + ": §f" + (cd > 0 ? (cd + "ms") : translateKey("hengchuang_veinmining.screen.svr_none")), mx, y, 0xFFFFFF, false);
        y += rowH;
        int perm = VeinMiningServerConfig.PERMISSION_LEVEL.get();
        String permName = switch (perm) {
            case 0 -> translateKey("hengchuang_veinmining.screen.svr_perm_all");
            case 2 -> translateKey("hengchuang_veinmining.screen.svr_perm_op");
            case 4 -> translateKey("hengchuang_veinmining.screen.svr_perm_admin");
            default -> "OP " + perm;
        };
        gg.drawString(this.font, "§7" + translateKey("hengchuang_veinmining.screen.svr_perm") + ": §f" + permName, mx, y, 0xFFFFFF, false);

        // 右列：我的状态
        y = svrY;
        gg.drawString(this.font, Component.translatable("hengchuang_veinmining.screen.section_me"), sx, y, 0x55DDFF, true);
        y += rowH;
        Minecraft mc = Minecraft.getInstance();
        String canUseStr;
        if (mc.player == null) {
            canUseStr = "§7?";
        } else if (mc.isLocalServer()) {
            canUseStr = "§a" + translateKey("hengchuang_veinmining.screen.me_allow");
        } else if (perm > 0) {
            canUseStr = "§e" + translateKey("hengchuang_veinmining.screen.me_checksvr") + " (OP" + perm + ")";
        } else {
            canUseStr = "§a" + translateKey("hengchuang_veinmining.screen.me_allow");
        }
        gg.drawString(this.font, "§7" + translateKey("hengchuang_veinmining.screen.me_use") + ": " + canUseStr, sx, y, 0xFFFFFF, false);
        y += rowH;
        int meMax = VeinMiningConfig.MAX_BLOCKS.get();
        int effMax = VeinMiningServerConfig.getEffectiveMaxBlocks(meMax);
        gg.drawString(this.font, "§7" + translateKey("hengchuang_veinmining.screen.me_maxblocks") + ": §f" + meMax + (meMax != effMax ? " §c(" + effMax + ")" : ""), sx, y, 0xFFFFFF, false);
        y += rowH;
        int mode = VeinMiningConfig.TRIGGER_MODE.get();
        String modeName = translateKey("hengchuang_veinmining.hud.trigger_" + mode);
        int conn = VeinMiningConfig.CONNECTIVITY.get();
        String connName = translateKey("hengchuang_veinmining.hud.conn_" + conn);
        gg.drawString(this.font, "§7" + modeName + " / " + connName, sx, y, 0xFFFFFF, false);
    }

    /** 通过 Component.translatable 的 getString 获取译文。 */
    private static String translateKey(String key) {
        // Resolves the key to text in the current language at call time, so it can be joined into
        // plain strings.
        return Component.translatable(key).getString();
    }

    /**
     * In single player, the server tab counts only when the integrated server is published.
     * Otherwise any open connection counts.
     */
    private boolean isServerContext() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.hasSingleplayerServer()) {
            return mc.getSingleplayerServer() != null && mc.getSingleplayerServer().isPublished();
        }
        return mc.getConnection() != null;
    }

    /**
     * 0 is the personal tab and 1 the server tab. The value survives rebuilds, so a rebuild stays
     * on the same tab.
     */
    private int activeTab = 0; // 0=个人, 1=服务器

    /**
     * The fixed bar drawn over the top 42 pixels. Tooltips skip this band, and while page
     * scrolling is on, clicks in it are swallowed.
     */
    private static final int HEADER_H = 42;
    private static final int TAB_Y = 22;
    private static final int TAB_H = 16;
    private static final int TAB_W = 118;
    private static final int TAB_GAP = 6;
    /**
     * The tabs are two 118-wide boxes with a 6 gap, centred on cx. Example: width 400 gives cx 200
     * and startX 200 - 121 = 79, so tab 0 covers x 79..196 and tab 1 covers x 203..320, both for y
     * 22..37.
     */
    private boolean hitTab(double mx, double my, int idx) {
        int cx = this.width / 2;
        int totalW = TAB_W * 2 + TAB_GAP;
        int startX = cx - totalW / 2;
        int x = idx == 0 ? startX : startX + TAB_W + TAB_GAP;
        return mx >= x && mx < x + TAB_W && my >= TAB_Y && my < TAB_Y + TAB_H;
    }

    private void drawTabs(GuiGraphics gg, int mouseX, int mouseY) {
        int cx = this.width / 2;
        int totalW = TAB_W * 2 + TAB_GAP;
        int startX = cx - totalW / 2;
        // The server tab is drawn disabled whenever isServerContext returns false, and this is
        // checked again every frame.
        boolean svrCtx = isServerContext();
        drawOneTab(gg, startX, "hengchuang_veinmining.screen.tab_personal", activeTab == 0, true, mouseX, mouseY);
        drawOneTab(gg, startX + TAB_W + TAB_GAP, "hengchuang_veinmining.screen.tab_server", activeTab == 1, svrCtx, mouseX, mouseY);
    }

    private void drawOneTab(GuiGraphics gg, int x, String key, boolean active, boolean enabled, int mouseX, int mouseY) {
        int y = TAB_Y, w = TAB_W, h = TAB_H;
        boolean hover = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        // The active tab is solid blue. An enabled tab turns a lighter blue under the mouse. A
        // disabled tab stays dark grey, with no hover change.
        int bg = active ? 0xFF3A6EA5 : (enabled ? (hover ? 0xFF2A4A6A : 0xC0202833) : 0xC0181818);
        gg.fill(x, y, x + w, y + h, bg);
        gg.fill(x, y, x + w, y + 1, active ? 0xFF8FC0F0 : 0x66FFFFFF);
        int color = enabled ? (active ? 0xFFFFFF : 0xBFD6EE) : 0x777777;
        Component label = Component.translatable(key);
        int lw = this.font.width(label);
        // Centres the label horizontally by its measured width, and vertically with (16 - 8) / 2 =
        // 4.
        gg.drawString(this.font, label, x + (w - lw) / 2, y + (h - 8) / 2, color, false);
    }

    /** 若文本宽度超过 maxWidth，则等比缩放绘制以保证不超出可用区域。 */
    private void drawFittedString(GuiGraphics gg, Component text, int x, int y, int maxWidth, int color) {
        int tw = this.font.width(text);
        // The tw > 0 test keeps the division from running on empty text.
        if (tw > maxWidth && tw > 0) {
            // Example: text 160 wide in a 128 slot gives scale 0.8. The y offset 4 × 0.2 = 0.8
            // keeps the shrunken 8-pixel line centred on the unscaled one.
            float scale = (float) maxWidth / tw;
            gg.pose().pushPose();
            gg.pose().translate(x, y + 4.0F * (1.0F - scale), 0);
            gg.pose().scale(scale, scale, 1.0F);
            gg.drawString(this.font, text, 0, 0, color, true);
            gg.pose().popPose();
        } else {
            gg.drawString(this.font, text, x, y, color, true);
        }
    }

    /**
     * Draws tips from tooltipRegions by hand. Only the first match is drawn, and the method
     * returns right after it.
     */
    private void renderManualTooltips(GuiGraphics gg, int mouseX, int mouseY) {
        // 标签页 hover 提示（优先）
        if (hitTab(mouseX, mouseY, 1) && !isServerContext()) {
            // The disabled server tab shows its locked tip, and this tip takes precedence over any
            // widget tip.
            renderMultilineTip(gg, translateKey("hengchuang_veinmining.screen.tab_server_locked"), mouseX, mouseY);
            return;
        }
        // 标签栏区域不渲染控件提示
        if (mouseY < HEADER_H) return;
        for (Object[] e : tooltipRegions) {
            AbstractWidget w = (AbstractWidget) e[0];
            // Widgets whose visible flag is false are skipped, so they never show a tip.
            if (w == null || !w.visible) continue;
            int wx = w.getX(), wy = w.getY();
            // Hit-tests against the widget's current, already scrolled position, since
            // applyPageScroll ran earlier in this frame.
            if (mouseX >= wx && mouseX < wx + w.getWidth() && mouseY >= wy && mouseY < wy + w.getHeight()) {
                renderMultilineTip(gg, ((Component) e[1]).getString(), mouseX, mouseY);
                return;
            }
        }
    }

    /** 支持多行 tip：按 \n 手动拆分为多行。 */
    private void renderMultilineTip(GuiGraphics gg, String text, int mx, int my) {
        List<Component> lines = new ArrayList<>();
        // Each \n in the translated text starts a new tooltip line.
        for (String ln : text.split("\n")) lines.add(Component.literal(ln));
        gg.renderComponentTooltip(this.font, lines, mx, my);
    }

    /**
     * Green on label for true, red off label for false.
     */
    private Component onOff(boolean b) {
        return b ? Component.translatable("hengchuang_veinmining.screen.on").withStyle(ChatFormatting.GREEN)
                : Component.translatable("hengchuang_veinmining.screen.off").withStyle(ChatFormatting.RED);
    }
    /**
     * Stores the translatable component rather than a string, so the text is resolved when the tip
     * is shown.
     */
    private void regTip(AbstractWidget w, String key) {
        tooltipRegions.add(new Object[]{w, Component.translatable(key)});
    }

    /** 范围行：标签 / 当前值 / -、+ 按钮。 */
    private void addRangeRow(int x, int y, int w, int h, String labelKey,
                             Supplier<Integer> get, Consumer<Integer> set, String tipKey) {
        // The label gets 56 pixels, and the value text starts 10 pixels after that, at x + 66.
        int labelW = 56;
        optionLabels.add(new Object[]{Component.translatable(labelKey), x + 2, y + (h - 8) / 2, labelW});
        int valX = x + labelW + 10;
        valueDisplays.add(new Object[]{valX, y + (h - 8) / 2, get});
        // -1 / +1 按钮
        int bw = 20;
        // The + button takes the last 20 pixels of the row, and - sits 2 pixels to its left.
        // Example: with w 180, + is at x + 160 and - at x + 138.
        int plusX = x + w - bw;
        int minusX = plusX - bw - 2;
        // Each click moves the value by one and clamps it: - stops at 0 and + stops at 32. The
        // value beside the buttons is read from get every frame.
        Button minus = Button.builder(Component.literal("-"),
                b -> set.accept(Math.max(0, get.get() - 1))).bounds(minusX, y, bw, h).build();
        Button plus = Button.builder(Component.literal("+"),
                b -> set.accept(Math.min(32, get.get() + 1))).bounds(plusX, y, bw, h).build();
        this.addRenderableWidget(minus);
        this.addRenderableWidget(plus);
        // Both buttons register the same tip, so hovering either one shows it.
        if (tipKey != null) { regTip(minus, tipKey); regTip(plus, tipKey); }
    }

    /**
     * Set only while the server tab is built. init resets them to null before each build.
     */
    private EditBox svrCapInput;
    private EditBox svrCooldownInput;
    /**
     * Label Y positions for the server tab, read by renderServerTabLabels.
     */
    private int _svrTitleY, _svrNoteY, _svrCapLabelY, _svrCooldownLabelY, _svrPermLabelY;

    /**
     * Lays out one 260-wide column centred on cx. Labels take the first 96 pixels and fields start
     * 6 later; set buttons take the last 46 pixels of each field row. Rows are 26 apart starting
     * at y 76, with an extra 6 before the log toggle.
     */
    private void buildServerTab() {
        int cx = this.width / 2;
        int colW = 260;
        int colX = cx - colW / 2;
        int y = 46;
        int rowH = 18, gap = 8;
        int labelW = 96;
        int fieldX = colX + labelW + 6;
        int fieldW = colW - labelW - 6;
        int btnW = 46;
        // Example: fieldW = 260 - 102 = 158, and inputW = 158 - 46 - 4 = 108.
        int inputW = fieldW - btnW - 4;
        int curY = y + 30;

        _svrTitleY = y;
        _svrNoteY = y + 12;

        // 上限
        _svrCapLabelY = curY + (rowH - 8) / 2;
        svrCapInput = new EditBox(this.font, fieldX, curY, inputW, rowH, Component.literal(""));
        // Six digits at most keeps parsing within int range. applyServerCap clamps the value
        // afterwards.
        svrCapInput.setMaxLength(6);
        svrCapInput.setValue(String.valueOf(VeinMiningServerConfig.MAX_BLOCKS_CAP.get()));
        svrCapInput.setFilter(s -> s.isEmpty() || s.matches("\\d+"));
        this.addRenderableWidget(svrCapInput);
        Button capSetBtn = Button.builder(Component.translatable("hengchuang_veinmining.screen.set"),
                b -> applyServerCap()).bounds(fieldX + inputW + 4, curY, btnW, rowH).build();
        regTip(capSetBtn, "hengchuang_veinmining.screen.svr_cap_hint");
        this.addRenderableWidget(capSetBtn);

        // 冷却
        curY += rowH + gap;
        _svrCooldownLabelY = curY + (rowH - 8) / 2;
        svrCooldownInput = new EditBox(this.font, fieldX, curY, inputW, rowH, Component.literal(""));
        svrCooldownInput.setMaxLength(6);
        svrCooldownInput.setValue(String.valueOf(VeinMiningServerConfig.COOLDOWN_MS.get()));
        svrCooldownInput.setFilter(s -> s.isEmpty() || s.matches("\\d+"));
        this.addRenderableWidget(svrCooldownInput);
        Button cdSetBtn = Button.builder(Component.translatable("hengchuang_veinmining.screen.set"),
                b -> applyServerCooldown()).bounds(fieldX + inputW + 4, curY, btnW, rowH).build();
        regTip(cdSetBtn, "hengchuang_veinmining.screen.svr_cooldown_hint");
        this.addRenderableWidget(cdSetBtn);

        // 权限级别（三档按钮：0=普通玩家 / 2=OP / 4=管理员）
        curY += rowH + gap;
        // Label Y is centred on its row. Rows sit at 76, 102 and 128, so the cap, cooldown and
        // permission labels land at 81, 107 and 133.
        _svrPermLabelY = curY + (rowH - 8) / 2;
        int perm0 = VeinMiningServerConfig.PERMISSION_LEVEL.get();
        // Snaps the stored level onto the three cycle values: 0 or less gives 0, 4 or more gives
        // 4, and anything between gives 2. Example: a stored 3 starts the button on 2.
        int permInit = perm0 <= 0 ? 0 : (perm0 >= 4 ? 4 : 2);
        // Each change writes the level and saves the server spec right away, so no set button is
        // needed. displayOnlyValue makes the button show only the level name.
        CycleButton<Integer> permBtn =
                CycleButton.<Integer>builder(
                        v -> permName(v))
                        .withValues(0, 2, 4)
                        .withInitialValue(permInit)
                        .displayOnlyValue()
                        .create(fieldX, curY, fieldW, rowH,
                                Component.translatable("hengchuang_veinmining.screen.svr_perm"),
                                (btn, v) -> { VeinMiningServerConfig.PERMISSION_LEVEL.set(v); VeinMiningServerConfig.SPEC.save(); });
        regTip(permBtn, "hengchuang_veinmining.screen.svr_perm_hint");
        this.addRenderableWidget(permBtn);

        // 记录功能开关
        curY += rowH + gap + 6;
        // The setter also saves the client spec, so each click is written out at once.
        addToggle(colX, curY, colW, rowH,
                "hengchuang_veinmining.screen.opt_veinLog",
                () -> VeinMiningConfig.VEIN_LOG.get(),
                v -> { VeinMiningConfig.VEIN_LOG.set(v); VeinMiningConfig.SPEC.save(); },
                "hengchuang_veinmining.tip.veinLog");

        // Done sits 30 below the toggle row. With curY 160 that is 208, giving contentHeight 234.
        int doneY = curY + rowH + 30;
        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> this.onClose())
                .bounds(cx - 50, doneY, 100, 20).build());

        contentHeight = doneY + 20 + 6;
    }

    /**
     * Maps 0 to the all-players label, 4 and above to the admin label, and anything else to the op
     * label.
     */
    private Component permName(int val) {
        String key = val == 0 ? "hengchuang_veinmining.screen.svr_perm_all"
                : val >= 4 ? "hengchuang_veinmining.screen.svr_perm_admin"
                : "hengchuang_veinmining.screen.svr_perm_op";
        return Component.translatable(key);
    }

    private void applyServerCap() {
        // MIN_VALUE marks a parse failure, which leaves the config untouched. Empty text parses as
        // 0 in parseIntSafe and therefore stores 0.
        int n = parseIntSafe(svrCapInput.getValue(), Integer.MIN_VALUE);
        if (n == Integer.MIN_VALUE) return;
        // Clamps to 0..65536 and writes the stored value back into the box. Example: "999999"
        // stores 65536.
        n = Math.max(0, Math.min(65536, n));
        VeinMiningServerConfig.MAX_BLOCKS_CAP.set(n);
        VeinMiningServerConfig.SPEC.save();
        svrCapInput.setValue(String.valueOf(n));
    }

    private void applyServerCooldown() {
        int n = parseIntSafe(svrCooldownInput.getValue(), Integer.MIN_VALUE);
        if (n == Integer.MIN_VALUE) return;
        // Same flow as applyServerCap, with a 0..60000 range. Example: "75000" stores 60000.
        n = Math.max(0, Math.min(60000, n));
        VeinMiningServerConfig.COOLDOWN_MS.set(n);
        VeinMiningServerConfig.SPEC.save();
        svrCooldownInput.setValue(String.valueOf(n));
    }

    /**
     * Trims the text and treats null or empty text as 0, not as the fallback. The fallback is
     * returned only when parsing throws.
     */
    private int parseIntSafe(String s, int fallback) {
        s = s == null ? "" : s.trim();
        if (s.isEmpty()) return 0;
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return fallback; }
    }

    /**
     * Draws every personal-tab label at the Y values stored during building. It runs inside
     * render's scroll translate.
     */
    private void renderPersonalLabels(GuiGraphics gg, int cx) {
        // 分区标题区：手持方块预览在右侧独立列（X = cx + 116）
        gg.drawCenteredString(this.font, Component.translatable("hengchuang_veinmining.screen.opt_inputLabel"), cx, _inputLabelY, 0xFFFFFF);
        renderHeldPreview(gg, cx);

        gg.drawCenteredString(this.font, Component.translatable("hengchuang_veinmining.screen.section_params"), cx, 112, 0xFFFFAA);

        // maxBlocks 标签（服务器设有上限时显示上限并变色）
        int cap = VeinMiningServerConfig.MAX_BLOCKS_CAP.get();
        // When the server cap is above 0, the label uses the with-cap key, takes the cap as its
        // argument, and is drawn in orange.
        MutableComponent maxBlocksLabel = cap > 0
                ? Component.translatable("hengchuang_veinmining.screen.opt_maxBlocks_with_cap", cap)
                : Component.translatable("hengchuang_veinmining.screen.opt_maxBlocks");
        gg.drawString(this.font, maxBlocksLabel, cx - 182, _maxBlocksLabelY, cap > 0 ? 0xFFAA55 : 0xFFFFFF, true);
        // pickupRange 标签
        gg.drawString(this.font, Component.translatable("hengchuang_veinmining.screen.opt_pickupRange"), cx - 182, _maxBlocksLabelY + 20, 0xFFFFFF, true);
        // 范围标签
        if (_rangeLabelY > 0)
            gg.drawCenteredString(this.font, Component.translatable("hengchuang_veinmining.screen.section_range"), cx, _rangeLabelY, 0x88FF88);
        // 高级设置标题栏
        if (_advancedLabelY > 0)
            gg.drawCenteredString(this.font, Component.translatable("hengchuang_veinmining.screen.section_advanced"), cx, _advancedLabelY, 0xFFAAFF);
        // 列表标签/条目
        if (whitelistEntries != null) {
            // The title includes the total entry count. When the list is empty, a note is drawn 20
            // pixels below the list top.
            gg.drawCenteredString(this.font, Component.translatable("hengchuang_veinmining.screen.whitelist_title", whitelistEntries.size()), cx, _whLabelY, 0x55FF55);
            if (whitelistEntries.isEmpty())
                gg.drawCenteredString(this.font, Component.translatable("hengchuang_veinmining.screen.empty"), cx, _whListY + 20, 0x888888);
            // Uses the same window arithmetic as buildListEntries, so each drawn row sits beside
            // its remove button.
            int whShown = Math.min(whitelistEntries.size() - whitelistScroll, VISIBLE_PER_LIST);
            for (int i = 0; i < Math.max(0, whShown); i++)
                renderEntry(gg, whitelistEntries.get(whitelistScroll + i), cx, _whListY + i * ENTRY_SPACING);
        }
        if (blacklistEntries != null) {
            gg.drawCenteredString(this.font, Component.translatable("hengchuang_veinmining.screen.blacklist_title", blacklistEntries.size()), cx, _blLabelY, 0xFF5555);
            if (blacklistEntries.isEmpty())
                gg.drawCenteredString(this.font, Component.translatable("hengchuang_veinmining.screen.empty"), cx, _blListY + 20, 0x888888);
            int blShown = Math.min(blacklistEntries.size() - blacklistScroll, VISIBLE_PER_LIST);
            for (int i = 0; i < Math.max(0, blShown); i++)
                renderEntry(gg, blacklistEntries.get(blacklistScroll + i), cx, _blListY + i * ENTRY_SPACING);
        }
        // 预设标题
        gg.drawString(this.font, Component.translatable("hengchuang_veinmining.screen.opt_presetLabel"), cx - 182, _presetLabelY, 0xFFFFFF, true);
    }

    /** 右侧独立列：实时显示玩家主手方块 Icon / 名称 / ID。 */
    private void renderHeldPreview(GuiGraphics gg, int cx) {
        // The preview column starts at cx + 116, to the right of the 200-wide input box. It is
        // redrawn from the player's main hand every frame.
        int px = cx + 116;
        int titleY = _inputLabelY;
        gg.drawString(this.font, Component.translatable("hengchuang_veinmining.screen.held_title"), px, titleY, 0xFFD070, true);
        Minecraft mc = Minecraft.getInstance();
        // With no player, the stack counts as empty and the empty note is drawn.
        ItemStack held = mc.player != null ? mc.player.getMainHandItem() : ItemStack.EMPTY;
        int iconY = titleY + 14;
        if (held.isEmpty()) {
            gg.drawString(this.font, Component.translatable("hengchuang_veinmining.screen.held_empty"), px, iconY + 4, 0x888888, false);
            return;
        }
        gg.renderItem(held, px, iconY);
        gg.drawString(this.font, held.getHoverName(), px + 22, iconY + 4, 0xFFFFFF, false);
        Item item = held.getItem();
        // Only block items show a block id. Other items show the not-a-block note in its place.
        if (item instanceof BlockItem bi) {
            ResourceLocation key = BuiltInRegistries.BLOCK.getKey(bi.getBlock());
            if (key != null) gg.drawString(this.font,
                    Component.literal(key.toString()), px + 22, iconY + 16, 0xAAAAAA, false);
        } else {
            gg.drawString(this.font, Component.translatable("hengchuang_veinmining.screen.held_not_block"), px + 22, iconY + 16, 0xCC8866, false);
        }
    }

    /**
     * The label column matches buildServerTab's 260-wide column, so each label sits left of its
     * field.
     */
    private void renderServerTabLabels(GuiGraphics gg, int cx) {
        int colW = 260;
        int colX = cx - colW / 2;
        gg.drawCenteredString(this.font, Component.translatable("hengchuang_veinmining.screen.svr_page_title"), cx, _svrTitleY, 0xFFAA55);
        // When an integrated server is present, the green editing note is shown; otherwise the
        // amber remote note is shown.
        boolean host = Minecraft.getInstance().getSingleplayerServer() != null;
        Component note = host
                ? Component.translatable("hengchuang_veinmining.screen.svr_edit_note")
                : Component.translatable("hengchuang_veinmining.screen.svr_remote_note");
        gg.drawCenteredString(this.font, note, cx, _svrNoteY, host ? 0x88FF88 : 0xFFCC66);
        gg.drawString(this.font, Component.translatable("hengchuang_veinmining.screen.svr_cap"), colX, _svrCapLabelY, 0xFFFFFF, true);
        gg.drawString(this.font, Component.translatable("hengchuang_veinmining.screen.svr_cooldown"), colX, _svrCooldownLabelY, 0xFFFFFF, true);
        gg.drawString(this.font, Component.translatable("hengchuang_veinmining.screen.svr_perm"), colX, _svrPermLabelY, 0xFFFFFF, true);
    }

    /**
     * Draws one 20-high row. The icon, if any, goes at left + 3 and y + 2; the display name sits
     * on the first line and the raw id in grey 10 pixels below.
     */
    private void renderEntry(GuiGraphics gg, EntryInfo info, int cx, int y) {
        int left = cx - LIST_WIDTH / 2;
        int iconX = left + 3, textX = left + 24;
        if (!info.icon().isEmpty()) gg.renderItem(info.icon(), iconX, y + 2);
        gg.drawString(this.font, info.name(), textX, y + 1, 0xFFFFFF);
        gg.drawString(this.font, info.id(), textX, y + 11, 0xAAAAAA);
    }

    /**
     * Returning false keeps the game running behind the screen.
     */
    @Override public boolean isPauseScreen() { return false; }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // On Enter only the first focused field is applied, and the key is consumed. Otherwise it
        // goes to the default handling.
        if (keyCode == InputConstants.KEY_RETURN) {
            if (maxBlocksInput != null && maxBlocksInput.isFocused()) { applyCustomMaxBlocks(); return true; }
            if (pickupRangeInput != null && pickupRangeInput.isFocused()) { applyCustomPickupRange(); return true; }
            if (presetNameInput != null && presetNameInput.isFocused()) { savePreset(); return true; }
            if (svrCapInput != null && svrCapInput.isFocused()) { applyServerCap(); return true; }
            if (svrCooldownInput != null && svrCooldownInput.isFocused()) { applyServerCooldown(); return true; }
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * The page scrolls by how far the content runs past the screen, plus a 4-pixel margin.
     * Example: contentHeight 890 on a 480-high screen gives 414. On a 900-high screen it gives 0,
     * so scrolling is off and pageScroll clamps to 0.
     */
    private void updatePageScroll() {
        maxPageScroll = Math.max(0, contentHeight - this.height + 4);
        pageScrollEnabled = maxPageScroll > 0;
        if (pageScroll < 0) pageScroll = 0;
        if (pageScroll > maxPageScroll) pageScroll = maxPageScroll;
    }

    private void applyPageScroll() {
        int so = pageScrollEnabled ? pageScroll : 0;
        for (Map.Entry<AbstractWidget, Integer> e : baseYMap.entrySet()) {
            // Sets each Y from its base value rather than offsetting the current Y, so repeated
            // frames never add up.
            e.getKey().setY(e.getValue() - so);
        }
    }

    /**
     * Records the Y of every AbstractWidget among the children right after a build, while the
     * widgets are still at their unscrolled positions.
     */
    private void captureBaseY() {
        baseYMap.clear();
        for (GuiEventListener c : this.children()) {
            if (c instanceof AbstractWidget w)
                baseYMap.put(w, w.getY());
        }
    }

    /**
     * The track runs from the header's bottom edge to 2 pixels above the screen bottom, 6 pixels
     * wide at the right edge.
     */
    private void renderScrollbar(GuiGraphics gg) {
        if (!pageScrollEnabled) return;
        int x2 = this.width - 2;
        int x1 = x2 - SCROLLBAR_W;
        int top = HEADER_H, bottom = this.height - 2;
        int trackH = bottom - top;
        gg.fill(x1, top, x2, bottom, 0x66000000);
        // The thumb height is the visible share of the content, at least 20 and at most the track
        // height. Example: height 480 and content 890 give track 436 and thumb 436 × 480 / 890 =
        // 235.
        int thumbH = Math.max(20, Math.min(trackH, trackH * this.height / Math.max(1, contentHeight)));
        // The thumb position is the scroll fraction of the free track. The long cast keeps the
        // product from overflowing, and max(1, …) avoids a division by zero. Example: scroll 207
        // of 414 gives 42 + 201 × 207 / 414 = 142.
        int thumbY = top + (int)((long)(trackH - thumbH) * pageScroll / Math.max(1, maxPageScroll));
        gg.fill(x1, thumbY, x2, thumbY + thumbH, 0xFFCCCCCC);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (pageScrollEnabled) {
            // A positive wheel delta scrolls up. Example: delta 1 at scroll 100 gives 76. The
            // result is clamped to 0..maxPageScroll and the event is consumed, so widgets do not
            // receive wheel events while page scrolling is on.
            pageScroll = Math.max(0, Math.min(maxPageScroll, pageScroll - (int)(scrollY * PAGE_SCROLL_SPEED)));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * One list row: the raw config id, an icon stack that may be empty, and the display name (the
     * item's hover name or the raw id).
     */
    private record EntryInfo(String id, ItemStack icon, Component name) {}

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (hitTab(mouseX, mouseY, 0)) {
            // A click on either tab is always consumed. Switching tabs resets the page scroll and
            // rebuilds, so the other tab's widgets replace the current ones.
            if (activeTab != 0) { activeTab = 0; pageScroll = 0; rebuildWidgets(); }
            return true;
        }
        if (hitTab(mouseX, mouseY, 1)) {
            // The server tab switches only when isServerContext returns true. A click on the
            // disabled tab is still consumed but changes nothing.
            if (isServerContext() && activeTab != 1) { activeTab = 1; pageScroll = 0; rebuildWidgets(); }
            return true;
        }
        // While scrolling, widgets can slide under the header band, so clicks there are swallowed
        // instead of reaching a widget hidden behind it.
        if (pageScrollEnabled && mouseY < HEADER_H) return true;
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
