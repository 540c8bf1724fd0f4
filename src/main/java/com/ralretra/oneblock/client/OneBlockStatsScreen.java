package com.ralretra.oneblock.client;

import com.ralretra.oneblock.OneBlockAchievement;
import com.ralretra.oneblock.OneBlockAura;
import com.ralretra.oneblock.OneBlockClientConfig;
import com.ralretra.oneblock.OneBlockLogEntry;
import com.ralretra.oneblock.OneBlockMilestone;
import com.ralretra.oneblock.OneBlockNetworking;
import com.ralretra.oneblock.OneBlockPerk;
import com.ralretra.oneblock.OneBlockPerks;
import com.ralretra.oneblock.OneBlockPhase;
import com.ralretra.oneblock.OneBlockStatsMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client screen for the server-seeded {@link OneBlockStatsMenu}: a panel with a phase-coloured
 * 4px outer border, stacked zone bands, a single row of tabs and a phase badge pinned to the top
 * right. Every tab shares the same panel size, so switching tabs never changes the layout.
 *
 * <p>Tabs: <b>Progress</b> — the phase track in advancement frames, next-phase progress bar,
 * next-milestone progress with the milestone's reward icon and the Soul Remnant status;
 * <b>Achievements</b> — a grid of framed icons, completed ones lit, each with a category colour
 * stripe under its frame; <b>Perks</b> — the perk tree, claimed by clicking a node;
 * <b>Stats</b> — lifetime run summary; <b>Log</b> — the newest entries from
 * {@link OneBlockClientEventLog}; and <b>Settings</b> — client-only cosmetic toggles persisted
 * to {@link OneBlockClientConfig} plus the block-aura selection.
 *
 * <p>Colour scheme:
 * <ul>
 *   <li>Title: {@link #TITLE_COLOR} gold.</li>
 *   <li>Active tab: {@link #TAB_ACTIVE_COLOR} fill with its {@link #tabAccentColor} accent drawn
 *       as a 2px bar along the button's bottom edge; inactive tabs use
 *       {@link #TAB_INACTIVE_COLOR}.</li>
 *   <li>Labels: {@link #TEXT_COLOR}.</li>
 *   <li>Dim supporting text: {@link #DIM_TEXT_COLOR}.</li>
 *   <li>Live values: {@link #ACCENT_VALUE_COLOR}.</li>
 *   <li>Current-phase name and active tab label: {@link #PHASE_NAME_COLOR}.</li>
 *   <li>Dividers: {@link #DIVIDER_COLOR}.</li>
 * </ul>
 */
public final class OneBlockStatsScreen extends AbstractContainerScreen<OneBlockStatsMenu> {
    /** Background sprite stretched over the whole panel. */
    private static final ResourceLocation PANEL_BACKGROUND_SPRITE = ResourceLocation.withDefaultNamespace("popup/background");

    /** Advancement frames around item icons. */
    private static final ResourceLocation TASK_FRAME_OBTAINED_SPRITE = ResourceLocation.withDefaultNamespace("advancements/task_frame_obtained");
    private static final ResourceLocation TASK_FRAME_UNOBTAINED_SPRITE = ResourceLocation.withDefaultNamespace("advancements/task_frame_unobtained");
    private static final ResourceLocation GOAL_FRAME_OBTAINED_SPRITE = ResourceLocation.withDefaultNamespace("advancements/goal_frame_obtained");

    /** Gold title color. */
    private static final int TITLE_COLOR = 0xFFFFD700;
    private static final int TEXT_COLOR = 0xFFE0D8C8;
    private static final int DIM_TEXT_COLOR = 0xFF9C8C74;
    private static final int DIVIDER_COLOR = 0xFF5A4C3D;
    private static final int PHASE_NAME_COLOR = 0xFFFFF4E0;
    private static final int ACCENT_VALUE_COLOR = 0xFF55FFFF;
    /** Inset of the zone bands from the panel edge. */
    private static final int WARM_OVERLAY_INSET = 7;
    /** Opaque zone band colors, top to bottom. */
    private static final int HEADER_ZONE_COLOR = 0xFF4A3218;
    private static final int TAB_ROW_ZONE_COLOR = 0xFF3A2820;
    private static final int BODY_ZONE_COLOR = 0xFF362213;
    private static final int FOOTER_ZONE_COLOR = 0xFF2A1F18;
    private static final int FOOTER_ZONE_HEIGHT = 28;
    private static final int PANEL_BORDER_THICKNESS = 4;
    private static final int PHASE_BADGE_HEIGHT = 14;
    private static final int PHASE_BADGE_PADDING_X = 5;
    private static final int PHASE_BADGE_MARGIN_RIGHT = 16;
    private static final int PHASE_BADGE_MARGIN_TOP = 13;
    private static final int BADGE_TEXT_COLOR = 0xFF1A140F;
    /** Tab button fills for the active and inactive state; also used by the settings toggles and aura states. */
    private static final int TAB_ACTIVE_COLOR = 0xFF5A4A32;
    private static final int TAB_INACTIVE_COLOR = 0xFF2E2620;
    private static final int TAB_HORIZONTAL_PADDING = 9;
    private static final int TAB_GAP = 5;
    private static final int TAB_ICON_SIZE = 16;
    private static final int TAB_ICON_TEXT_GAP = 4;

    /** Frame box size for the phase track and the achievement grid. */
    private static final int FRAME_SIZE = 30;
    private static final int FRAME_SPACING = 2;
    /** Half of FRAME_SIZE minus the 16px icon — centers a regular icon inside the frame. */
    private static final int FRAME_ICON_INSET = 7;

    /** Next-phase progress bar geometry (Progress tab). */
    private static final int PROGRESS_BAR_HEIGHT = 7;
    private static final int PROGRESS_BAR_TRACK_COLOR = 0xFF3D3225;

    /**
     * Perks tab tree geometry. Nodes are {@link #FRAME_SIZE}px frames in a sparse grid: columns
     * step {@link #PERK_NODE_SIZE} {@code + 22}px, rows step {@link #PERK_NODE_SIZE}
     * {@code + 26}px so connector stubs fit between rows, and
     * {@link #PERK_TREE_COLUMNS}x{@link #PERK_TREE_ROWS} sizes the grid for the content-height
     * accounting. Columns may be fractional; {@link #perkNodeX} rounds to the nearest pixel.
     */
    private static final int PERK_NODE_SIZE = 30;
    /**
     * Column step is 30 + 22 = 52px; row step is 30 + 26 = 56px.
     */
    private static final int PERK_COL_GAP = 22;
    private static final int PERK_ROW_GAP = 26;
    private static final int PERK_TREE_COLUMNS = 4;
    private static final int PERK_TREE_ROWS = 3;
    private static final int PERK_LINE_THICKNESS = 2;
    private static final int PERK_LINE_COLOR = 0xFF6B5A42;
    private static final int PERK_LOCKED_OVERLAY_COLOR = 0x99000000;
    /** Gap between a perk node's bottom edge and its XX/XX tier badge. */
    private static final int PERK_TIER_BADGE_GAP = 2;

    private static final int TITLE_Y = 14;
    /** Tab row y and button height. */
    private static final int TAB_ROW_Y = 30;
    private static final int TAB_ROW_HEIGHT = 21;
    /** Horizontal rule between the tab row zone and the body zone. */
    private static final int DIVIDER_AFTER_TABS_Y = 56;
    private static final int CONTENT_START_Y = 65;
    private static final int TRACK_Y = CONTENT_START_Y;
    /**
     * 102 = track top 65 + 30px frames + 7px gap.
     */
    private static final int PROGRESS_BAR_Y = 102;
    private static final int DIVIDER_AFTER_PROGRESS_Y = 118;
    private static final int PROGRESS_STATS_START_Y = 127;
    private static final int LINE_HEIGHT = 14;
    /** Milestone row line height: one 16px item icon plus padding. */
    private static final int MILESTONE_LINE_HEIGHT = 21;
    private static final int MILESTONE_ICON_SIZE = 16;
    /** Height of the Progress tab's content block. */
    private static final int PROGRESS_CONTENT_HEIGHT = 148;
    private static final int ACHIEVEMENT_SUMMARY_GAP = 9;

    /** Stats tab: Time / Generated / Deaths / Longest-no-death — one labeled line per value. */
    private static final int STATS_LINE_COUNT = 4;
    /**
     * 4 * 14 = 56px.
     */
    private static final int STATS_CONTENT_HEIGHT = STATS_LINE_COUNT * LINE_HEIGHT;

    /** Settings tab cosmetic toggle rows and the block-aura row group below them. */
    private static final int SETTINGS_ROW_HEIGHT = 19;
    private static final int SETTINGS_ROW_GAP = 7;
    private static final int SETTINGS_TOGGLE_WIDTH = 52;
    /**
     * Three toggles give 3 * 26 - 7 = 71px; the last row has no trailing gap.
     */
    private static final int SETTINGS_TOGGLES_HEIGHT = SettingToggle.values().length * (SETTINGS_ROW_HEIGHT + SETTINGS_ROW_GAP) - SETTINGS_ROW_GAP;
    /** Gap between the toggle block and the "Block aura" heading. */
    private static final int AURA_SECTION_GAP = 12;
    private static final int AURA_ROW_HEIGHT = 19;
    private static final int AURA_ROW_GAP = 7;
    private static final int AURA_STATE_WIDTH = 70;
    /** Heading line plus one row per aura — the aura section's own block height. */
    private static final int AURA_SECTION_HEIGHT = LINE_HEIGHT + OneBlockAura.values().length * (AURA_ROW_HEIGHT + AURA_ROW_GAP) - AURA_ROW_GAP;
    private static final int SETTINGS_CONTENT_HEIGHT = SETTINGS_TOGGLES_HEIGHT + AURA_SECTION_GAP + AURA_SECTION_HEIGHT;

    /** Event Log tab: the newest entries rendered (newest first); older entries are not shown on-screen. */
    private static final int EVENT_LOG_VISIBLE_LINES = 10;
    /**
     * 10 * 14 = 140px.
     */
    private static final int EVENT_LOG_CONTENT_HEIGHT = EVENT_LOG_VISIBLE_LINES * LINE_HEIGHT;

    private static final int BOTTOM_PADDING = 14;

    /**
     * This is per screen instance, so every opening starts on the Progress tab.
     */
    private Tab activeTab = Tab.PROGRESS;

    /**
     * Perks tab tree layout: a display-only grid position per {@link OneBlockPerk}. A perk missing
     * from this list makes {@link #perkNode} throw instead of silently dropping off the tree.
     */
    private static final PerkNode[] PERK_LAYOUT = new PerkNode[] {
            new PerkNode(OneBlockPerk.SWIFT_STRIDES, 0, 0),
            new PerkNode(OneBlockPerk.FEATHERFALL, 0, 1),
            new PerkNode(OneBlockPerk.IRON_LUNGS, 0, 2),
            new PerkNode(OneBlockPerk.THICK_SKIN, 1.5f, 0),
            new PerkNode(OneBlockPerk.COMBAT_TRAINING, 1, 1),
            new PerkNode(OneBlockPerk.WELL_FED, 2, 1),
            new PerkNode(OneBlockPerk.EFFICIENT_MINER, 3, 0),
            new PerkNode(OneBlockPerk.EXTENDED_REACH, 3, 1),
            new PerkNode(OneBlockPerk.LUCKY_PROSPECTOR, 3, 2)
    };

    public OneBlockStatsScreen(OneBlockStatsMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // The screen's own font field is only assigned when the screen is initialised, so the
        // constructor measures tab labels with the client's font.
        Font font = Minecraft.getInstance().font;
        // Width fits the phase track, the tab row and at least 260px; height fits the tallest
        // tab so switching tabs never changes the panel size.
        int trackWidth = trackWidth();
        // Example: the 11 phases give a 30 * 11 + 2 * 10 = 350px track, so the width is at least
        // 382 unless the font-measured tab row is wider.
        imageWidth = Math.max(Math.max(trackWidth + 32, 260), tabRowWidth(font));
        // achievementsContentHeight reads imageWidth through achievementColumns, so imageWidth
        // must already be assigned on the line above. With the Perks block at 179px, the panel is
        // at least 65 + 179 + 14 = 258px tall.
        imageHeight = CONTENT_START_Y + tallestContentHeight() + BOTTOM_PADDING;
        titleLabelX = 9;
        titleLabelY = TITLE_Y;
    }

    /** The tallest tab's content block — imageHeight stays identical across tabs. */
    private int tallestContentHeight() {
        int content = Math.max(PROGRESS_CONTENT_HEIGHT, achievementsContentHeight());
        content = Math.max(content, perksContentHeight());
        content = Math.max(content, STATS_CONTENT_HEIGHT);
        content = Math.max(content, SETTINGS_CONTENT_HEIGHT);
        return Math.max(content, EVENT_LOG_CONTENT_HEIGHT);
    }

    private int achievementsContentHeight() {
        int rows = achievementRows();
        // The frames, one spacing fewer than rows, then the summary gap and its line. Example: 2
        // rows give 60 + 2 + 9 + 14 = 85px.
        return rows * FRAME_SIZE + (rows - 1) * FRAME_SPACING + ACHIEVEMENT_SUMMARY_GAP + LINE_HEIGHT;
    }

    private int achievementColumns() {
        // One FRAME_SPACING is added back because the last column has no trailing gap. Example:
        // imageWidth 382 gives (382 - 16 + 2) / 32 = 11 columns. The floor of 1 keeps
        // achievementRows from dividing by zero on a narrow panel.
        return Math.max(1, (imageWidth - 8 * 2 + FRAME_SPACING) / (FRAME_SIZE + FRAME_SPACING));
    }

    private int achievementRows() {
        int columns = achievementColumns();
        int achievementCount = OneBlockAchievement.values().length;
        // Ceiling division: 14 achievements across 11 columns need 2 rows.
        return ((achievementCount + columns - 1) / columns);
    }

    /** Tree position for {@code perk}. Throws if {@link #PERK_LAYOUT} dropped the perk, catching the omission when the screen opens. */
    private static PerkNode perkNode(OneBlockPerk perk) {
        for (PerkNode node : PERK_LAYOUT) {
            if (node.perk() == perk) {
                return node;
            }
        }
        throw new IllegalStateException("No tree position defined for perk " + perk);
    }

    /** Pixel width the perk tree occupies, from column 0 to the rightmost node's right edge. */
    private static int perkGridWidth() {
        // 30 + 3 * 52 = 186px for four columns. perkGridHeight is 3 * 30 + 2 * 26 = 142px.
        return PERK_NODE_SIZE + (PERK_TREE_COLUMNS - 1) * (PERK_NODE_SIZE + PERK_COL_GAP);
    }

    private static int perkGridHeight() {
        return PERK_TREE_ROWS * PERK_NODE_SIZE + (PERK_TREE_ROWS - 1) * PERK_ROW_GAP;
    }

    /** Tree's top-left corner, horizontally centered and starting at {@link #CONTENT_START_Y} like every other tab. */
    private int perkGridStartX() {
        return leftPos + (imageWidth - perkGridWidth()) / 2;
    }

    private int perkGridStartY() {
        return topPos + CONTENT_START_Y;
    }

    private int perkNodeX(OneBlockPerk perk) {
        // A fractional column lands between grid columns. Column 1.5 sits round(1.5 * 52) = 78px
        // from the grid's left edge.
        return perkGridStartX() + Math.round(perkNode(perk).column() * (PERK_NODE_SIZE + PERK_COL_GAP));
    }

    private int perkNodeY(OneBlockPerk perk) {
        return perkGridStartY() + perkNode(perk).row() * (PERK_NODE_SIZE + PERK_ROW_GAP);
    }

    /** Total content block for the Perks tab: the tree, the gap and the two footer lines. */
    private int perksContentHeight() {
        // 142 + 9 + 2 * 14 = 179px. This is taller than the Progress, Achievements, Stats and Log
        // blocks, so only a long aura list on Settings can exceed it.
        return perkGridHeight() + ACHIEVEMENT_SUMMARY_GAP + 2 * LINE_HEIGHT;
    }

    /** Phases render on one horizontal track, left to right, in declaration order. */
    private static int trackWidth() {
        int phaseCount = OneBlockPhase.values().length;
        return phaseCount * FRAME_SIZE + (phaseCount - 1) * FRAME_SPACING;
    }

    private int trackStartX() {
        return leftPos + (imageWidth - trackWidth()) / 2;
    }

    private int trackY() {
        return topPos + TRACK_Y;
    }

    /** Left x of phase-track frame {@code index}. */
    private int frameX(int index) {
        return trackStartX() + index * (FRAME_SIZE + FRAME_SPACING);
    }

    private static int tabButtonWidth(Font font, Tab tab) {
        return TAB_HORIZONTAL_PADDING + TAB_ICON_SIZE + TAB_ICON_TEXT_GAP
                + font.width(tab.label()) + TAB_HORIZONTAL_PADDING;
    }

    /** Each tab's item icon. */
    private static Item tabIcon(Tab tab) {
        return switch (tab) {
            case PROGRESS -> Items.COMPASS;
            case ACHIEVEMENTS -> Items.NETHER_STAR;
            case PERKS -> Items.EXPERIENCE_BOTTLE;
            case STATS -> Items.CLOCK;
            case EVENT_LOG -> Items.BOOK;
            case SETTINGS -> Items.REDSTONE_TORCH;
        };
    }

    /**
     * Per-tab accent color, painted as the bar along the ACTIVE tab button's bottom edge only.
     */
    private static int tabAccentColor(Tab tab) {
        return switch (tab) {
            case PROGRESS -> TITLE_COLOR;
            case ACHIEVEMENTS -> 0xFFB388FF;
            case PERKS -> 0xFF7CE0A0;
            case STATS -> 0xFF55FFFF;
            case EVENT_LOG -> 0xFFCBA35C;
            case SETTINGS -> 0xFF9FC9DB;
        };
    }

    /** Left x of tab button {@code index}. */
    private int tabButtonX(Font font, int index) {
        Tab[] tabs = Tab.values();
        // Buttons start 8px in, the same left margin as every label.
        int x = leftPos + 8;
        for (int i = 0; i < index; i++) {
            x += tabButtonWidth(font, tabs[i]) + TAB_GAP;
        }
        return x;
    }

    /** Total width of the full tab row, laid out left to right, left-aligned with the rest of the panel's content. */
    private static int tabRowWidth(Font font) {
        Tab[] tabs = Tab.values();
        // Both 8px side margins, then one gap fewer than there are buttons.
        int total = 8 * 2;
        for (Tab tab : tabs) {
            total += tabButtonWidth(font, tab);
        }
        return total + TAB_GAP * (tabs.length - 1);
    }

    /** Each phase's item icon — hand-picked to read as the biome/zone the phase names. */
    private static Item phaseIcon(OneBlockPhase phase) {
        return switch (phase) {
            case STARTER -> Blocks.OAK_LOG.asItem();
            case FOREST_AND_FARMING -> Blocks.BEE_NEST.asItem();
            case STONE_CAVES -> Blocks.COAL_ORE.asItem();
            case DEEP_CAVES -> Blocks.DEEPSLATE_DIAMOND_ORE.asItem();
            case DESERT_AND_OCEAN -> Blocks.SANDSTONE.asItem();
            case SNOW_AND_TAIGA -> Blocks.SPRUCE_LOG.asItem();
            case JUNGLE_AND_SWAMP -> Blocks.JUNGLE_LOG.asItem();
            case DUNGEON -> Blocks.COBWEB.asItem();
            case NETHER -> Blocks.GLOWSTONE.asItem();
            case END -> Blocks.PURPUR_BLOCK.asItem();
            case ENDGAME -> Blocks.ANCIENT_DEBRIS.asItem();
        };
    }

    private static Item achievementIcon(OneBlockAchievement achievement) {
        return switch (achievement) {
            case REACH_STARTER -> phaseIcon(OneBlockPhase.STARTER);
            case REACH_FOREST_AND_FARMING -> phaseIcon(OneBlockPhase.FOREST_AND_FARMING);
            case REACH_STONE_CAVES -> phaseIcon(OneBlockPhase.STONE_CAVES);
            case REACH_DEEP_CAVES -> phaseIcon(OneBlockPhase.DEEP_CAVES);
            case REACH_DESERT_AND_OCEAN -> phaseIcon(OneBlockPhase.DESERT_AND_OCEAN);
            case REACH_SNOW_AND_TAIGA -> phaseIcon(OneBlockPhase.SNOW_AND_TAIGA);
            case REACH_JUNGLE_AND_SWAMP -> phaseIcon(OneBlockPhase.JUNGLE_AND_SWAMP);
            case REACH_DUNGEON -> phaseIcon(OneBlockPhase.DUNGEON);
            case REACH_NETHER -> phaseIcon(OneBlockPhase.NETHER);
            case REACH_END -> phaseIcon(OneBlockPhase.END);
            case REACH_ENDGAME -> phaseIcon(OneBlockPhase.ENDGAME);
            case UNTOUCHABLE -> Items.TOTEM_OF_UNDYING;
            case CHEST_COLLECTOR -> Blocks.CHEST.asItem();
            case MINIBOSS_HUNTER -> Items.NETHERITE_SWORD;
        };
    }

    /** The milestone's first loot entry as its icon, or an empty stack if it has no loot. */
    private static ItemStack milestoneIcon(OneBlockMilestone milestone) {
        OneBlockPhase.LootEntry[] lootEntries = milestone.lootEntries();
        // Only the first loot entry is used, so entry order decides the icon.
        return lootEntries.length == 0 ? ItemStack.EMPTY : new ItemStack(lootEntries[0].item());
    }

    /**
     * The phase's identity color: used for the panel border, the phase badge, the next-phase
     * progress bar fill and the stripes under phase achievements.
     */
    private static int phaseProgressColor(OneBlockPhase phase) {
        return switch (phase) {
            case STARTER -> 0xFFFFC94D;
            case FOREST_AND_FARMING -> 0xFF6FCB4D;
            case STONE_CAVES -> 0xFF8A9BA8;
            case DEEP_CAVES -> 0xFF4DE3E0;
            case DESERT_AND_OCEAN -> 0xFF3FB5A3;
            case SNOW_AND_TAIGA -> 0xFFBEE6F5;
            case JUNGLE_AND_SWAMP -> 0xFF29A648;
            case DUNGEON -> 0xFFB03A3A;
            case NETHER -> 0xFFFF7A1A;
            case END -> 0xFFB266FF;
            case ENDGAME -> 0xFFF2E8D5;
        };
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // The synced ordinal indexes the phase array directly. A value outside the phase range
        // throws ArrayIndexOutOfBoundsException rather than being clamped.
        OneBlockPhase currentPhase = OneBlockPhase.values()[menu.getPhaseOrdinal()];
        int phaseColor = phaseProgressColor(currentPhase);

        // Panel background first, then the phase-coloured border on top of it.
        guiGraphics.blitSprite(PANEL_BACKGROUND_SPRITE, leftPos, topPos, imageWidth, imageHeight);

        // The border comes right after the sprite. The zone bands that follow are inset 7px, so
        // they never cover this 4px border, and a 3px strip of sprite shows between the two.
        renderPhaseBorder(guiGraphics, phaseColor);

        renderBackgroundZones(guiGraphics);
        renderTabRow(guiGraphics);

        // Divider between the tab row zone and the body.
        guiGraphics.fill(leftPos + 8, topPos + DIVIDER_AFTER_TABS_Y,
                leftPos + imageWidth - 8, topPos + DIVIDER_AFTER_TABS_Y + 1, DIVIDER_COLOR);

        renderPhaseBadge(guiGraphics, currentPhase, phaseColor);

        switch (activeTab) {
            case PROGRESS -> renderProgressBg(guiGraphics);
            case ACHIEVEMENTS -> renderAchievementsBg(guiGraphics);
            case PERKS -> renderPerksBg(guiGraphics);
            case SETTINGS -> renderSettingsBg(guiGraphics);
            default -> { }
        }
    }
    private void renderPhaseBorder(GuiGraphics guiGraphics, int color) {
        // A 4px border in the current phase's color around all four edges of the panel.
        guiGraphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + PANEL_BORDER_THICKNESS, color);
        guiGraphics.fill(leftPos, topPos + imageHeight - PANEL_BORDER_THICKNESS,
                leftPos + imageWidth, topPos + imageHeight, color);
        guiGraphics.fill(leftPos, topPos, leftPos + PANEL_BORDER_THICKNESS, topPos + imageHeight, color);
        guiGraphics.fill(leftPos + imageWidth - PANEL_BORDER_THICKNESS, topPos,
                leftPos + imageWidth, topPos + imageHeight, color);
    }

    /**
     * The zone stack (header / tab row / body, plus a footer band on the Progress tab) every tab
     * shares, painted as opaque bands that step darker from top to bottom. Every tab uses the
     * same {@link #TAB_ROW_Y}/{@link #DIVIDER_AFTER_TABS_Y} geometry; only the Progress tab has
     * a footer band.
     */
    private void renderBackgroundZones(GuiGraphics guiGraphics) {
        // WARM_OVERLAY_INSET (7) is larger than PANEL_BORDER_THICKNESS (4), so every band sits
        // inside the border.
        int contentLeft = leftPos + WARM_OVERLAY_INSET;
        int contentRight = leftPos + imageWidth - WARM_OVERLAY_INSET;
        int top = topPos + WARM_OVERLAY_INSET;
        int bottom = topPos + imageHeight - WARM_OVERLAY_INSET;

        int tabRowTop = topPos + TAB_ROW_Y;
        int tabRowBottom = topPos + DIVIDER_AFTER_TABS_Y;

        guiGraphics.fill(contentLeft, top, contentRight, tabRowTop, HEADER_ZONE_COLOR);
        guiGraphics.fill(contentLeft, tabRowTop, contentRight, tabRowBottom, TAB_ROW_ZONE_COLOR);

        if (activeTab == Tab.PROGRESS) {
            int footerTop = bottom - FOOTER_ZONE_HEIGHT;
            guiGraphics.fill(contentLeft, tabRowBottom, contentRight, footerTop, BODY_ZONE_COLOR);
            guiGraphics.fill(leftPos + 8, footerTop, leftPos + imageWidth - 8,
                    footerTop + 1, DIVIDER_COLOR);
            guiGraphics.fill(contentLeft, footerTop + 1, contentRight, bottom, FOOTER_ZONE_COLOR);
        } else {
            guiGraphics.fill(contentLeft, tabRowBottom, contentRight, bottom, BODY_ZONE_COLOR);
        }
    }

    /**
     * The current phase's name in upper case on a solid badge in the phase color, pinned to the
     * top right of the panel.
     */
    private void renderPhaseBadge(GuiGraphics guiGraphics, OneBlockPhase phase, int color) {
        // Locale.ROOT keeps the upper-casing independent of the player's system locale.
        String label = phase.displayName().toUpperCase(Locale.ROOT);
        int textWidth = font.width(label);
        int badgeWidth = textWidth + PHASE_BADGE_PADDING_X * 2;
        // The badge is right-aligned, so a longer phase name grows it to the left, toward the
        // title.
        int badgeX = leftPos + imageWidth - PHASE_BADGE_MARGIN_RIGHT - badgeWidth;
        int badgeY = topPos + PHASE_BADGE_MARGIN_TOP;

        guiGraphics.fill(badgeX, badgeY, badgeX + badgeWidth, badgeY + PHASE_BADGE_HEIGHT, color);
        int textX = badgeX + PHASE_BADGE_PADDING_X;
        // (14 - 9) / 2 + 1 = 3px down puts the 9px text near the middle of the 14px badge.
        int textY = badgeY + (PHASE_BADGE_HEIGHT - 9) / 2 + 1;
        guiGraphics.drawString(font, label, textX, textY, BADGE_TEXT_COLOR, false);
    }

    /** Settings tab button faces: toggles are filled with the active color when on, the inactive color when off; an aura's state box is active only when selected. */
    private void renderSettingsBg(GuiGraphics guiGraphics) {
        SettingToggle[] toggles = SettingToggle.values();
        int toggleX = leftPos + imageWidth - 8 - SETTINGS_TOGGLE_WIDTH;
        for (int i = 0; i < toggles.length; i++) {
            // This row geometry is shared with settingToggleIndexAt and renderSettingsLabels;
            // change all three together.
            int y = topPos + CONTENT_START_Y + i * (SETTINGS_ROW_HEIGHT + SETTINGS_ROW_GAP);
            boolean enabled = toggles[i].get();
            guiGraphics.fill(toggleX, y, toggleX + SETTINGS_TOGGLE_WIDTH, y + SETTINGS_ROW_HEIGHT,
                    enabled ? TAB_ACTIVE_COLOR : TAB_INACTIVE_COLOR);
        }

        OneBlockAura[] auras = OneBlockAura.values();
        int stateX = leftPos + imageWidth - 8 - AURA_STATE_WIDTH;
        for (int i = 0; i < auras.length; i++) {
            int y = topPos + auraRowY(i);
            boolean unlocked = menu.isAuraUnlocked(auras[i]);
            // A selected ordinal counts only when that aura is also unlocked, so a
            // selected-but-locked aura draws as unselected.
            boolean selected = unlocked && menu.getSelectedAuraOrdinal() == auras[i].ordinal();
            int color = selected ? TAB_ACTIVE_COLOR : TAB_INACTIVE_COLOR;
            guiGraphics.fill(stateX, y, stateX + AURA_STATE_WIDTH, y + AURA_ROW_HEIGHT, color);
        }
    }

    /** Top of the "Block aura" section: the toggle block plus its gap, starting at the shared content top. */
    private int auraSectionY() {
        return CONTENT_START_Y + SETTINGS_TOGGLES_HEIGHT + AURA_SECTION_GAP;
    }

    /** Top of aura row {@code index} — the section heading sits one line above row 0. */
    private int auraRowY(int index) {
        return auraSectionY() + LINE_HEIGHT + index * (AURA_ROW_HEIGHT + AURA_ROW_GAP);
    }

    /** Tab row: one filled button per tab with its item icon and label; the active one gets its accent bar. */
    private void renderTabRow(GuiGraphics guiGraphics) {
        Tab[] tabs = Tab.values();
        int y = topPos + TAB_ROW_Y;
        for (int i = 0; i < tabs.length; i++) {
            int x = tabButtonX(font, i);
            int width = tabButtonWidth(font, tabs[i]);
            boolean active = tabs[i] == activeTab;
            guiGraphics.fill(x, y, x + width, y + TAB_ROW_HEIGHT, active ? TAB_ACTIVE_COLOR : TAB_INACTIVE_COLOR);
            if (active) {
                // Overlays the bottom 2px of the button fill just drawn, so the accent never adds
                // to the button's height.
                guiGraphics.fill(x, y + TAB_ROW_HEIGHT - 2, x + width, y + TAB_ROW_HEIGHT,
                        tabAccentColor(tabs[i]));
            }
            int iconX = x + TAB_HORIZONTAL_PADDING;
            int iconY = y + (TAB_ROW_HEIGHT - TAB_ICON_SIZE) / 2;
            guiGraphics.renderItem(new ItemStack(tabIcon(tabs[i])), iconX, iconY);
            int textX = iconX + TAB_ICON_SIZE + TAB_ICON_TEXT_GAP;
            // (21 - 9) / 2 = 6px. The icon above uses (21 - 16) / 2 = 2px.
            int textY = y + (TAB_ROW_HEIGHT - 9) / 2;
            guiGraphics.drawString(font, tabs[i].label(), textX, textY, active ? PHASE_NAME_COLOR : DIM_TEXT_COLOR, false);
        }
    }

    private void renderProgressBg(GuiGraphics guiGraphics) {
        // Divider under the progress bar, above the stat lines.
        guiGraphics.fill(leftPos + 8, topPos + DIVIDER_AFTER_PROGRESS_Y,
                leftPos + imageWidth - 8, topPos + DIVIDER_AFTER_PROGRESS_Y + 1, DIVIDER_COLOR);

        // Divider above the Soul Remnant line.
        int dividerBeforeRemnantY = 190;
        guiGraphics.fill(leftPos + 8, topPos + dividerBeforeRemnantY,
                leftPos + imageWidth - 8, topPos + dividerBeforeRemnantY + 1, DIVIDER_COLOR);

        OneBlockPhase[] phases = OneBlockPhase.values();
        int currentOrdinal = menu.getPhaseOrdinal();
        int trackY = trackY();
        for (int i = 0; i < phases.length; i++) {
            int frameX = frameX(i);
            // Reached phases get the obtained task frame, the current phase the goal frame.
            ResourceLocation frameSprite = i < currentOrdinal
                    ? TASK_FRAME_OBTAINED_SPRITE
                    : (i == currentOrdinal ? GOAL_FRAME_OBTAINED_SPRITE : TASK_FRAME_UNOBTAINED_SPRITE);
            guiGraphics.blitSprite(frameSprite, frameX, trackY, FRAME_SIZE, FRAME_SIZE);
            // (30 - 16) / 2 = 7px centers the 16px item icon in the frame.
            guiGraphics.renderItem(new ItemStack(phaseIcon(phases[i])), frameX + FRAME_ICON_INSET, trackY + FRAME_ICON_INSET);
        }

        // The next-phase progress bar sits just under the track frames.
        renderPhaseProgressBar(guiGraphics, topPos + PROGRESS_BAR_Y);
    }

    private void renderAchievementsBg(GuiGraphics guiGraphics) {
        OneBlockAchievement[] achievements = OneBlockAchievement.values();
        int columns = achievementColumns();
        // The grid is centered and must match renderAchievementTooltip's geometry, or hovering
        // reports the wrong achievement.
        int gridWidth = columns * FRAME_SIZE + (columns - 1) * FRAME_SPACING;
        int startX = leftPos + (imageWidth - gridWidth) / 2;
        int startY = topPos + CONTENT_START_Y;
        for (int i = 0; i < achievements.length; i++) {
            int col = i % columns;
            int row = i / columns;
            int x = startX + col * (FRAME_SIZE + FRAME_SPACING);
            int y = startY + row * (FRAME_SIZE + FRAME_SPACING);
            // Completed achievements get the obtained task frame.
            boolean complete = menu.isAchievementComplete(achievements[i]);
            guiGraphics.blitSprite(complete ? TASK_FRAME_OBTAINED_SPRITE : TASK_FRAME_UNOBTAINED_SPRITE,
                    x, y, FRAME_SIZE, FRAME_SIZE);
            guiGraphics.renderItem(new ItemStack(achievementIcon(achievements[i])),
                    x + FRAME_ICON_INSET, y + FRAME_ICON_INSET);
            // Category color stripe along the frame's bottom edge.
            guiGraphics.fill(x, y + FRAME_SIZE, x + FRAME_SIZE, y + FRAME_SIZE + FRAME_SPACING,
                    achievementCategoryColor(achievements[i]));
        }
    }

    /**
     * Perks tab background: connector segments between prerequisite-linked nodes, then every
     * node's frame on top, so a line never draws over a node's icon. A perk that is maxed or has
     * any tier gets the obtained task frame; an untouched perk gets the goal frame when a point
     * can be spent on it, otherwise the unobtained frame. A still-locked perk gets a translucent
     * dark wash over its icon, and a perk with tiers gets a tier badge below its frame.
     */
    private void renderPerksBg(GuiGraphics guiGraphics) {
        OneBlockPerk[] perks = OneBlockPerk.values();
        // Two passes: every connector first, then every node, so frames and icons always draw over
        // the lines.
        for (OneBlockPerk perk : perks) {
            perk.prerequisite().ifPresent(prerequisite -> drawPerkConnector(guiGraphics, prerequisite, perk));
        }
        for (OneBlockPerk perk : perks) {
            int x = perkNodeX(perk);
            int y = perkNodeY(perk);
            int tier = menu.getPerkTier(perk);
            boolean maxed = tier >= perk.maxTier();
            boolean unlocked = menu.isPerkPrerequisiteMet(perk);
            boolean claimable = unlocked && !maxed && menu.getUnspentPerkPoints() > 0;
            // Any claimed tier counts as obtained. The goal frame marks only untouched perks that
            // a click could advance right now.
            ResourceLocation frameSprite = (maxed || tier > 0)
                    ? TASK_FRAME_OBTAINED_SPRITE
                    : (claimable ? GOAL_FRAME_OBTAINED_SPRITE : TASK_FRAME_UNOBTAINED_SPRITE);
            guiGraphics.blitSprite(frameSprite, x, y, PERK_NODE_SIZE, PERK_NODE_SIZE);
            guiGraphics.renderItem(new ItemStack(perkIcon(perk)), x + FRAME_ICON_INSET, y + FRAME_ICON_INSET);
            if (!unlocked) {
                guiGraphics.fill(x, y, x + PERK_NODE_SIZE, y + PERK_NODE_SIZE, PERK_LOCKED_OVERLAY_COLOR);
            }
            if (tier > 0) {
                String tierText = tier + "/" + perk.maxTier();
                int textWidth = font.width(tierText);
                int badgeX = x + (PERK_NODE_SIZE - textWidth) / 2;
                int badgeY = y + PERK_NODE_SIZE + PERK_TIER_BADGE_GAP;
                guiGraphics.drawString(font, tierText, badgeX, badgeY, TEXT_COLOR, true);
            }
        }
    }

    /**
     * One prerequisite connector: a vertical stub under {@code from}, a horizontal run, and a
     * vertical stub down to {@code to}, so any {@code from}/{@code to} column pair reads as the
     * same right-angle corner shape without per-pair hand-tuning.
     */
    private void drawPerkConnector(GuiGraphics guiGraphics, OneBlockPerk from, OneBlockPerk to) {
        int fromX = perkNodeX(from) + PERK_NODE_SIZE / 2;
        int fromY = perkNodeY(from) + PERK_NODE_SIZE;
        int toX = perkNodeX(to) + PERK_NODE_SIZE / 2;
        int toY = perkNodeY(to);
        // The horizontal run sits halfway between the source's bottom edge and the target's top
        // edge. Example: from row 0 to row 1 spans gridY+30 to gridY+56, so the run lies at
        // gridY+43.
        int midY = (fromY + toY) / 2;
        // With PERK_LINE_THICKNESS 2, half is 1 and each segment spans x-1 to x+2. Lines therefore
        // draw 3px wide, centered on the node's middle column.
        int half = PERK_LINE_THICKNESS / 2;
        guiGraphics.fill(fromX - half, fromY, fromX + half + 1, midY, PERK_LINE_COLOR);
        // min/max let the run go left or right. The extra pixel makes it reach the far stub's
        // center column.
        guiGraphics.fill(Math.min(fromX, toX), midY - half, Math.max(fromX, toX) + 1, midY + half + 1, PERK_LINE_COLOR);
        guiGraphics.fill(toX - half, midY, toX + half + 1, toY, PERK_LINE_COLOR);
    }

    /** Item icon drawn inside each {@link OneBlockPerk} node frame — chosen so the icon itself, without the label, reads as what the perk does. */
    private static Item perkIcon(OneBlockPerk perk) {
        return switch (perk) {
            case SWIFT_STRIDES -> Items.FEATHER;
            case EFFICIENT_MINER -> Items.IRON_PICKAXE;
            case THICK_SKIN -> Items.IRON_CHESTPLATE;
            case FEATHERFALL -> Blocks.SLIME_BLOCK.asItem();
            case LUCKY_PROSPECTOR -> Items.EMERALD;
            case COMBAT_TRAINING -> Items.IRON_SWORD;
            case EXTENDED_REACH -> Items.FISHING_ROD;
            case IRON_LUNGS -> Items.TURTLE_HELMET;
            case WELL_FED -> Items.COOKED_BEEF;
        };
    }

    /**
     * Stripe color under an achievement's frame in {@link #renderAchievementsBg}: phase
     * achievements use their phase's progress color, other categories a fixed accent shared
     * across every achievement of that category.
     */
    private static int achievementCategoryColor(OneBlockAchievement achievement) {
        // Phase achievements share their phase's color, so only achievements without a phase reach
        // the switch.
        Optional<OneBlockPhase> phase = achievement.phase();
        if (phase.isPresent()) {
            return phaseProgressColor(phase.get());
        }
        return switch (achievement) {
            case UNTOUCHABLE -> 0xFF9FC9DB;
            case CHEST_COLLECTOR -> 0xFFD9922B;
            case MINIBOSS_HUNTER -> 0xFFC94F4F;
            // Covers any achievement with neither a phase nor an entry above.
            default -> DIM_TEXT_COLOR;
        };
    }

    /** A next-phase progress bar: the active phase's flat color as fill over a solid dark track; full once the last phase is reached. */
    private void renderPhaseProgressBar(GuiGraphics guiGraphics, int y) {
        long generatedCount = menu.getGeneratedCount();
        OneBlockPhase currentPhase = OneBlockPhase.values()[menu.getPhaseOrdinal()];
        Optional<OneBlockPhase> nextPhase = OneBlockPhase.nextAfter(generatedCount);

        int barX = leftPos + 8 + 4;
        // The bar sits 12px in from each side: barX is leftPos + 12 and the width subtracts 16 + 8
        // = 24.
        int barWidth = imageWidth - 8 * 2 - 8;
        guiGraphics.fill(barX, y, barX + barWidth, y + PROGRESS_BAR_HEIGHT, PROGRESS_BAR_TRACK_COLOR);

        float ratio;
        if (nextPhase.isPresent()) {
            long phaseStart = currentPhase.startCount();
            long phaseEnd = nextPhase.get().startCount();
            long span = phaseEnd - phaseStart;
            long progressed = generatedCount - phaseStart;
            // The span > 0 guard keeps two phases with the same start count from dividing by zero;
            // in that case the bar shows full. Example: a phase starting at 100, the next at 300
            // and 200 generated gives 0.5.
            ratio = span > 0 ? (float) progressed / span : 1f;
        } else {
            ratio = 1f;
        }
        // The current phase comes from the synced ordinal, but the next phase is looked up from
        // the count. If the two disagree the ratio can fall below 0 or above 1, so it is clamped.
        ratio = Math.max(0f, Math.min(1f, ratio));
        // Because of rounding, a ratio under 0.5 / barWidth yields zero pixels, and the fill call
        // is skipped.
        int filledWidth = Math.round(barWidth * ratio);
        if (filledWidth > 0) {
            guiGraphics.fill(barX, y, barX + filledWidth, y + PROGRESS_BAR_HEIGHT, phaseProgressColor(currentPhase));
        }
    }

    /** Draws one segment of a "label + colored value" line and returns the x just after it. */
    private int drawSegment(GuiGraphics guiGraphics, String text, int x, int y, int color) {
        guiGraphics.drawString(font, text, x, y, color, false);
        return x + font.width(text);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Container screens translate the pose by leftPos and topPos before calling renderLabels.
        // Every label method below therefore uses panel-relative coordinates, while the
        // background, click and tooltip code adds leftPos/topPos itself.
        guiGraphics.drawString(font, title, titleLabelX, titleLabelY, TITLE_COLOR, false);

        switch (activeTab) {
            case PROGRESS -> renderProgressLabels(guiGraphics);
            case ACHIEVEMENTS -> renderAchievementsLabels(guiGraphics);
            case PERKS -> renderPerksLabels(guiGraphics);
            case STATS -> renderStatsLabels(guiGraphics);
            case EVENT_LOG -> renderEventLogLabels(guiGraphics);
            case SETTINGS -> renderSettingsLabels(guiGraphics);
            default -> { }
        }
    }

    /** Event Log tab: newest entry on top, each line stacked by {@link #LINE_HEIGHT}. A type tag in its type color, then the message, then the block-count stamp. */
    private void renderEventLogLabels(GuiGraphics guiGraphics) {
        List<OneBlockNetworking.EventLogSyncPayload.LogEntryData> entries =
                OneBlockClientEventLog.getEntries();
        if (entries.isEmpty()) {
            guiGraphics.drawString(font, "No events logged yet.", 8, CONTENT_START_Y, DIM_TEXT_COLOR, false);
            return;
        }
        // At most ten lines are drawn; with fewer entries, only those appear.
        int lineCount = Math.min(EVENT_LOG_VISIBLE_LINES, entries.size());
        int y = CONTENT_START_Y;
        for (int i = 0; i < lineCount; i++) {
            // The list's last element is drawn first, so with entries appended oldest-first the
            // newest shows on top.
            OneBlockNetworking.EventLogSyncPayload.LogEntryData entry = entries.get(entries.size() - 1 - i);
            int x = drawSegment(guiGraphics, "[" + entry.type() + "] ", 8, y, logTypeColor(entry.type()));
            drawSegment(guiGraphics, entry.message() + " (#" + entry.generatedCount() + ")", x, y, TEXT_COLOR);
            y += LINE_HEIGHT;
        }
    }

    /** Per-type tag color for {@link #renderEventLogLabels}; unknown type names fall back to the text color. */
    private static int logTypeColor(String typeName) {
        try {
            // valueOf throws IllegalArgumentException for a name with no matching constant, and
            // the catch turns that into the plain text color.
            return switch (OneBlockLogEntry.LogType.valueOf(typeName)) {
                case PHASE -> TITLE_COLOR;
                case MILESTONE -> 0xFF4CAF50;
                case CHEST -> 0xFFFF9800;
                case ACHIEVEMENT -> 0xFFB388FF;
                case WAVE -> 0xFFE57373;
                case ANIMAL -> 0xFF80E0A8;
                case TRADER -> 0xFF4CD9B3;
                case METEOR -> 0xFFE066FF;
                case MINIBOSS -> 0xFF991F2E;
                case PERK -> 0xFF7CE0A0;
                case REMNANT -> 0xFF55E0E0;
            };
        } catch (IllegalArgumentException unknownType) {
            return TEXT_COLOR;
        }
    }

    /** Settings tab: one label row per toggle with its ON/OFF state over the button face drawn by {@link #renderSettingsBg}, then the block-aura section below it. */
    private void renderSettingsLabels(GuiGraphics guiGraphics) {
        SettingToggle[] toggles = SettingToggle.values();
        // No leftPos here, because label coordinates are already panel-relative.
        int toggleX = imageWidth - 8 - SETTINGS_TOGGLE_WIDTH;
        for (int i = 0; i < toggles.length; i++) {
            int y = CONTENT_START_Y + i * (SETTINGS_ROW_HEIGHT + SETTINGS_ROW_GAP);
            // y + 5 = (19 - 9) / 2 centers the 9px text in the 19px row.
            guiGraphics.drawString(font, toggles[i].label(), 8, y + 5, TEXT_COLOR, false);
            boolean enabled = toggles[i].get();
            String stateText = enabled ? "ON" : "OFF";
            int textWidth = font.width(stateText);
            int textX = toggleX + (SETTINGS_TOGGLE_WIDTH - textWidth) / 2;
            guiGraphics.drawString(font, stateText, textX, y + 5, enabled ? PHASE_NAME_COLOR : DIM_TEXT_COLOR, false);
        }

        guiGraphics.drawString(font, "Block aura", 8, auraSectionY(), DIM_TEXT_COLOR, false);
        OneBlockAura[] auras = OneBlockAura.values();
        int stateX = imageWidth - 8 - AURA_STATE_WIDTH;
        for (int i = 0; i < auras.length; i++) {
            int y = auraRowY(i);
            boolean unlocked = menu.isAuraUnlocked(auras[i]);
            boolean selected = unlocked && menu.getSelectedAuraOrdinal() == auras[i].ordinal();
            int nameColor = !unlocked ? DIM_TEXT_COLOR : (selected ? PHASE_NAME_COLOR : TEXT_COLOR);
            guiGraphics.drawString(font, auras[i].displayName(), 8, y + 5, nameColor, false);
            String stateLabel = selected ? "SELECTED" : (unlocked ? "SELECT" : "LOCKED");
            int stateTextWidth = font.width(stateLabel);
            int stateTextX = stateX + (AURA_STATE_WIDTH - stateTextWidth) / 2;
            guiGraphics.drawString(font, stateLabel, stateTextX, y + 5, selected ? PHASE_NAME_COLOR : DIM_TEXT_COLOR, false);
        }
    }

    /** Progress tab: stat lines below the phase track and progress bar — label text color, values blue, current phase yellow. */
    private void renderProgressLabels(GuiGraphics guiGraphics) {
        long generatedCount = menu.getGeneratedCount();
        OneBlockPhase currentPhase = OneBlockPhase.values()[menu.getPhaseOrdinal()];
        Optional<OneBlockPhase> nextPhase = OneBlockPhase.nextAfter(generatedCount);

        int y = PROGRESS_STATS_START_Y;
        int x = drawSegment(guiGraphics, "Phase: ", 8, y, TEXT_COLOR);
        drawSegment(guiGraphics, currentPhase.displayName(), x, y, PHASE_NAME_COLOR);

        y += LINE_HEIGHT;
        x = drawSegment(guiGraphics, "Blocks generated: ", 8, y, TEXT_COLOR);
        drawSegment(guiGraphics, String.valueOf(generatedCount), x, y, ACCENT_VALUE_COLOR);

        y += LINE_HEIGHT;
        if (nextPhase.isPresent()) {
            long remaining = nextPhase.get().startCount() - generatedCount;
            x = drawSegment(guiGraphics, "Next phase (" + nextPhase.get().displayName() + "): ", 8, y, TEXT_COLOR);
            x = drawSegment(guiGraphics, String.valueOf(remaining), x, y, ACCENT_VALUE_COLOR);
            drawSegment(guiGraphics, " blocks", x, y, TEXT_COLOR);
        } else {
            guiGraphics.drawString(font, "Final phase reached", 8, y, TEXT_COLOR, false);
        }

        y += LINE_HEIGHT;
        long nextMilestoneThreshold = menu.getNextMilestoneThreshold();
        // A negative threshold is the menu's signal that no milestone remains.
        if (nextMilestoneThreshold >= 0L) {
            Optional<OneBlockMilestone> nextMilestone = OneBlockMilestone.at(nextMilestoneThreshold);
            long remaining = nextMilestoneThreshold - generatedCount;
            // Falls back to a placeholder name (and no icon) if no milestone matches the threshold.
            String milestoneName = nextMilestone.map(OneBlockMilestone::displayName).orElse("Unknown Reward");

            int textX = 8;
            if (nextMilestone.isPresent()) {
                guiGraphics.renderItem(milestoneIcon(nextMilestone.get()), 8, y);
                textX = 8 + MILESTONE_ICON_SIZE + 4;
            }
            // (21 - 16) / 2 + 1 = 3px down, roughly centering the text on the 16px icon.
            int textY = y + (MILESTONE_LINE_HEIGHT - MILESTONE_ICON_SIZE) / 2 + 1;
            x = drawSegment(guiGraphics, "Next milestone (" + milestoneName + "): ", textX, textY, TEXT_COLOR);
            x = drawSegment(guiGraphics, String.valueOf(remaining), x, textY, ACCENT_VALUE_COLOR);
            drawSegment(guiGraphics, " blocks", x, textY, TEXT_COLOR);
        } else {
            guiGraphics.drawString(font, "All milestones claimed", 8, y + (MILESTONE_LINE_HEIGHT - MILESTONE_ICON_SIZE) / 2 + 1, DIM_TEXT_COLOR, false);
        }

        // 169 + 21 + 8 = 198, which leaves room for the divider renderProgressBg draws at 190.
        y += MILESTONE_LINE_HEIGHT + 8;
        String remnantStatus = menu.isRemnantActive()
                ? "Soul Remnant: active, awaiting recovery"
                : "Soul Remnant: none";
        guiGraphics.drawString(font, remnantStatus, 8, y, menu.isRemnantActive() ? TITLE_COLOR : DIM_TEXT_COLOR, false);
    }

    /** Achievements tab: a summary line below the grid — the frames carry completion, the stripe carries category. */
    private void renderAchievementsLabels(GuiGraphics guiGraphics) {
        int rows = achievementRows();
        int gridHeight = rows * FRAME_SIZE + (rows - 1) * FRAME_SPACING;
        int y = CONTENT_START_Y + gridHeight + ACHIEVEMENT_SUMMARY_GAP;

        int completed = 0;
        for (OneBlockAchievement achievement : OneBlockAchievement.values()) {
            if (menu.isAchievementComplete(achievement)) {
                completed++;
            }
        }

        String summary = completed + " / " + OneBlockAchievement.values().length + " achievements unlocked";
        guiGraphics.drawString(font, summary, 8, y, TEXT_COLOR, false);
    }

    /**
     * Perks tab footer: how many tiers are claimed out of every tier that exists, the unspent
     * perk points, then one line on which milestones award points.
     */
    private void renderPerksLabels(GuiGraphics guiGraphics) {
        // Same offset as perksContentHeight, so the footer lines sit just below the tree's last
        // row.
        int y = CONTENT_START_Y + perkGridHeight() + ACHIEVEMENT_SUMMARY_GAP;
        int claimedTiers = 0;
        int totalTiers = 0;
        for (OneBlockPerk perk : OneBlockPerk.values()) {
            claimedTiers += menu.getPerkTier(perk);
            totalTiers += perk.maxTier();
        }
        int unspent = menu.getUnspentPerkPoints();
        // The singular "point" is used only for exactly one.
        String summary = claimedTiers + " / " + totalTiers + " perk tiers claimed - " + unspent
                + (unspent == 1 ? " point" : " points") + " to spend";
        guiGraphics.drawString(font, summary, 8, y, TEXT_COLOR, false);
        y += LINE_HEIGHT;
        guiGraphics.drawString(font, milestoneExplanation(), 8, y, DIM_TEXT_COLOR, false);
    }

    /** How points are earned: the number of perk-point milestones and the span from the lowest to the highest threshold. */
    private static String milestoneExplanation() {
        Set<OneBlockMilestone> milestones = OneBlockPerks.perkPointMilestones();
        // With no perk-point milestones the loop never runs, and the text shows Long.MAX_VALUE and
        // Long.MIN_VALUE as the bounds.
        long minThreshold = Long.MAX_VALUE;
        long maxThreshold = Long.MIN_VALUE;
        for (OneBlockMilestone milestone : milestones) {
            minThreshold = Math.min(minThreshold, milestone.threshold());
            maxThreshold = Math.max(maxThreshold, milestone.threshold());
        }
        return "Points come from " + milestones.size() + " milestones, from " + minThreshold
                + " to " + maxThreshold + " blocks generated.";
    }

    /** Stats tab: lifetime numbers in the labeled-segment style (label text color, value blue). */
    private void renderStatsLabels(GuiGraphics guiGraphics) {
        int y = CONTENT_START_Y;
        int x = drawSegment(guiGraphics, "Total playtime: ", 8, y, TEXT_COLOR);
        drawSegment(guiGraphics, formatPlayTicks(menu.getTotalPlayTicks()), x, y, ACCENT_VALUE_COLOR);

        y += LINE_HEIGHT;
        x = drawSegment(guiGraphics, "Lifetime blocks generated: ", 8, y, TEXT_COLOR);
        drawSegment(guiGraphics, String.valueOf(menu.getLifetimeGeneratedCount()), x, y, ACCENT_VALUE_COLOR);

        y += LINE_HEIGHT;
        x = drawSegment(guiGraphics, "Deaths: ", 8, y, TEXT_COLOR);
        drawSegment(guiGraphics, String.valueOf(menu.getDeathCount()), x, y, ACCENT_VALUE_COLOR);

        y += LINE_HEIGHT;
        x = drawSegment(guiGraphics, "Longest streak without dying: ", 8, y, TEXT_COLOR);
        x = drawSegment(guiGraphics, String.valueOf(menu.getLongestNoDeathStreak()), x, y, ACCENT_VALUE_COLOR);
        drawSegment(guiGraphics, " blocks", x, y, TEXT_COLOR);
    }

    /** Zero-padded HH:MM:SS for a tick count (20 ticks/second); totals beyond 99 hours just widen the hours field. */
    private static String formatPlayTicks(long ticks) {
        // Integer division drops partial seconds. Example: 2,000,000 ticks is 100,000 s, shown as
        // "27:46:40"; 7,200,000 ticks prints "100:00:00".
        long totalSeconds = ticks / 20;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int tabIndex = tabIndexAt(mouseX, mouseY);
            // Tab buttons are checked first, on every tab, before any tab-specific hit test.
            if (tabIndex >= 0) {
                activeTab = Tab.values()[tabIndex];
                return true;
            }
            // On the Settings tab a toggle row flips a cosmetic preference (saved immediately and
            // sent to the server), and an aura row asks the server to select that aura.
            if (activeTab == Tab.SETTINGS) {
                int settingIndex = settingToggleIndexAt(mouseX, mouseY);
                if (settingIndex >= 0) {
                    SettingToggle.values()[settingIndex].toggle();
                    // toggle() has already saved the new value. This call pushes the whole
                    // preference set to the server.
                    OneBlockClientEvents.sendCurrentPreferences();
                    return true;
                }
                int auraIndex = auraIndexAt(mouseX, mouseY);
                if (auraIndex >= 0) {
                    OneBlockAura aura = OneBlockAura.values()[auraIndex];
                    // Locked or already-selected auras send nothing, but the click is still
                    // consumed. The selection shown afterward comes from the menu, not from this
                    // screen.
                    if (menu.isAuraUnlocked(aura) && menu.getSelectedAuraOrdinal() != aura.ordinal()) {
                        PacketDistributor.sendToServer(new OneBlockNetworking.SelectAuraPayload(aura.name()));
                    }
                    return true;
                }
            }
            // On the Perks tab a click on an unlocked, still-progressable node spends one unspent
            // point. A click on any node is consumed, even when nothing can be claimed.
            if (activeTab == Tab.PERKS) {
                Optional<OneBlockPerk> hovered = perkAt(mouseX, mouseY);
                if (hovered.isPresent()) {
                    OneBlockPerk perk = hovered.get();
                    // This is the same test the Perks background uses for the goal frame. The
                    // screen never changes a tier itself; the new tier appears once the menu
                    // reports it.
                    if (menu.isPerkPrerequisiteMet(perk) && !menu.isPerkMaxed(perk) && menu.getUnspentPerkPoints() > 0) {
                        PacketDistributor.sendToServer(new OneBlockNetworking.ClaimPerkPayload(perk.name()));
                    }
                    return true;
                }
            }
        }
        // Right and middle clicks, and left clicks outside every handled area, fall through to the
        // container screen's default handling.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /** The perk node whose screen-space slot contains ({@code mouseX},{@code mouseY}), if any. */
    private Optional<OneBlockPerk> perkAt(double mouseX, double mouseY) {
        for (OneBlockPerk perk : OneBlockPerk.values()) {
            int x = perkNodeX(perk);
            int y = perkNodeY(perk);
            // Half-open bounds match the filled frame's pixel extents, so adjacent hit areas never
            // overlap.
            if (mouseX >= x && mouseX < x + PERK_NODE_SIZE && mouseY >= y && mouseY < y + PERK_NODE_SIZE) {
                return Optional.of(perk);
            }
        }
        return Optional.empty();
    }

    /** The block-aura row ({@link #auraRowY} stack) containing ({@code mouseX},{@code mouseY}), or -1 — hit area spans the row's full inner width, not just the state box on its right. */
    private int auraIndexAt(double mouseX, double mouseY) {
        OneBlockAura[] auras = OneBlockAura.values();
        for (int i = 0; i < auras.length; i++) {
            int y = topPos + auraRowY(i);
            // The hit area spans the full inner width, so clicking an aura's name works as well as
            // clicking its state box.
            if (mouseX >= leftPos + 8 && mouseX < leftPos + imageWidth - 8
                    && mouseY >= y && mouseY < y + AURA_ROW_HEIGHT) {
                return i;
            }
        }
        return -1;
    }

    /** The settings toggle button ({@link #renderSettingsBg}'s stack) containing ({@code mouseX},{@code mouseY}), or -1. */
    private int settingToggleIndexAt(double mouseX, double mouseY) {
        SettingToggle[] toggles = SettingToggle.values();
        int toggleX = leftPos + imageWidth - 8 - SETTINGS_TOGGLE_WIDTH;
        for (int i = 0; i < toggles.length; i++) {
            int y = topPos + CONTENT_START_Y + i * (SETTINGS_ROW_HEIGHT + SETTINGS_ROW_GAP);
            if (mouseX >= toggleX && mouseX < toggleX + SETTINGS_TOGGLE_WIDTH
                    && mouseY >= y && mouseY < y + SETTINGS_ROW_HEIGHT) {
                return i;
            }
        }
        return -1;
    }

    /** The tab button containing ({@code mouseX},{@code mouseY}), or -1 if the click missed every button. */
    private int tabIndexAt(double mouseX, double mouseY) {
        int y = topPos + TAB_ROW_Y;
        // Rejects anything outside the row band before measuring each button's width.
        if (mouseY < y || mouseY >= y + TAB_ROW_HEIGHT) {
            return -1;
        }
        Tab[] tabs = Tab.values();
        for (int i = 0; i < tabs.length; i++) {
            int x = tabButtonX(font, i);
            int width = tabButtonWidth(font, tabs[i]);
            if (mouseX >= x && mouseX < x + width) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Tooltips draw after super.render so they sit above the panel. Mouse and layout values
        // here are screen coordinates, hence the leftPos/topPos in each hit test.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        if (activeTab == Tab.PROGRESS) {
            renderPhaseTooltip(guiGraphics, mouseX, mouseY);
        } else if (activeTab == Tab.ACHIEVEMENTS) {
            renderAchievementTooltip(guiGraphics, mouseX, mouseY);
        } else if (activeTab == Tab.PERKS) {
            renderPerkTooltip(guiGraphics, mouseX, mouseY);
        } else if (activeTab == Tab.SETTINGS) {
            renderAuraTooltip(guiGraphics, mouseX, mouseY);
        }
    }

    private void renderPhaseTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        OneBlockPhase[] phases = OneBlockPhase.values();
        int trackY = trackY();
        for (int i = 0; i < phases.length; i++) {
            int frameX = frameX(i);
            if (mouseX >= frameX && mouseX < frameX + FRAME_SIZE && mouseY >= trackY && mouseY < trackY + FRAME_SIZE) {
                guiGraphics.renderTooltip(font, Component.literal(phases[i].displayName()), mouseX, mouseY);
                return;
            }
        }
    }

    private void renderAchievementTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        OneBlockAchievement[] achievements = OneBlockAchievement.values();
        // Recomputes the same grid as renderAchievementsBg; the two must change together.
        int columns = achievementColumns();
        int gridWidth = columns * FRAME_SIZE + (columns - 1) * FRAME_SPACING;
        int startX = leftPos + (imageWidth - gridWidth) / 2;
        int startY = topPos + CONTENT_START_Y;
        for (int i = 0; i < achievements.length; i++) {
            int col = i % columns;
            int row = i / columns;
            int x = startX + col * (FRAME_SIZE + FRAME_SPACING);
            int y = startY + row * (FRAME_SIZE + FRAME_SPACING);
            if (mouseX >= x && mouseX < x + FRAME_SIZE && mouseY >= y && mouseY < y + FRAME_SIZE) {
                OneBlockAchievement achievement = achievements[i];
                boolean complete = menu.isAchievementComplete(achievement);
                String status = complete ? "Completed" : "Locked";
                guiGraphics.renderComponentTooltip(font, List.of(
                        Component.literal(achievement.displayName()),
                        Component.literal(achievement.description()),
                        Component.literal(status)
                ), mouseX, mouseY);
                return;
            }
        }
    }

    /**
     * Tooltip for the perk node under the cursor: name + current tier/max, the current tier's
     * effect line (skipped while still at tier 0 — there is none yet), the next tier's effect
     * line (skipped once maxed — there is none left), and a status line tied to whether it can be
     * claimed right now and how. Uses {@link Component#literal} lines throughout, matching the
     * rest of this screen.
     */
    private void renderPerkTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        Optional<OneBlockPerk> hovered = perkAt(mouseX, mouseY);
        if (hovered.isEmpty()) {
            return;
        }
        OneBlockPerk perk = hovered.get();
        int tier = menu.getPerkTier(perk);
        boolean maxed = tier >= perk.maxTier();
        boolean unlocked = menu.isPerkPrerequisiteMet(perk);
        String status;
        if (!unlocked) {
            // Only reached for a perk whose prerequisite is unmet. A perk with no prerequisite
            // that the menu still reports as unmet makes orElseThrow throw here.
            OneBlockPerk prerequisite = perk.prerequisite().orElseThrow();
            status = "Locked - requires " + prerequisite.displayName() + " tier " + perk.prerequisiteTier();
        } else if (maxed) {
            status = "Maxed";
        } else if (menu.getUnspentPerkPoints() > 0) {
            status = "Click to advance to tier " + (tier + 1);
        } else {
            status = "Available - earn a perk point first";
        }

        List<Component> lines = new ArrayList<>();
        lines.add(Component.literal(perk.displayName() + " (" + tier + "/" + perk.maxTier() + ")"));
        if (tier > 0) {
            lines.add(Component.literal("Now: " + perk.tierDescription(tier)));
        }
        if (!maxed) {
            // "Next" is added only while not maxed, so tierDescription is asked only for tiers 1
            // through maxTier.
            lines.add(Component.literal("Next: " + perk.tierDescription(tier + 1)));
        }
        lines.add(Component.literal(status));
        guiGraphics.renderComponentTooltip(font, lines, mouseX, mouseY);
    }

    /** Tooltip for the block-aura row under the cursor: its name, then a status line. */
    private void renderAuraTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int auraIndex = auraIndexAt(mouseX, mouseY);
        if (auraIndex >= 0) {
            OneBlockAura aura = OneBlockAura.values()[auraIndex];
            boolean unlocked = menu.isAuraUnlocked(aura);
            boolean selected = unlocked && menu.getSelectedAuraOrdinal() == aura.ordinal();
            String status = selected ? "Currently selected" : (unlocked ? "Click to select" : "Locked - unlocks at " + aura.unlockDescription());
            guiGraphics.renderComponentTooltip(font, List.of(
                    Component.literal(aura.displayName()),
                    Component.literal(status)
            ), mouseX, mouseY);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while the screen is open.
        return false;
    }

    /** The cosmetic preferences shown as toggles on the Settings tab — client-only display flags, each backed directly by an {@link OneBlockClientConfig} value. */
    private enum SettingToggle {
        PARTICLE_EFFECTS("Particle effects") {
            @Override
            boolean get() {
                return OneBlockClientConfig.PARTICLE_EFFECTS_ENABLED.get();
            }

            @Override
            void toggle() {
                // save() right after set() writes the flipped value to the config file at once.
                OneBlockClientConfig.PARTICLE_EFFECTS_ENABLED.set(!get());
                OneBlockClientConfig.PARTICLE_EFFECTS_ENABLED.save();
            }
        },
        SOUND_EFFECTS("Sound effects") {
            @Override
            boolean get() {
                return OneBlockClientConfig.SOUND_EFFECTS_ENABLED.get();
            }

            @Override
            void toggle() {
                OneBlockClientConfig.SOUND_EFFECTS_ENABLED.set(!get());
                OneBlockClientConfig.SOUND_EFFECTS_ENABLED.save();
            }
        },
        ANNOUNCEMENT_POPUPS("Announcement pop-ups") {
            @Override
            boolean get() {
                return OneBlockClientConfig.ANNOUNCEMENT_POPUPS_ENABLED.get();
            }

            @Override
            void toggle() {
                OneBlockClientConfig.ANNOUNCEMENT_POPUPS_ENABLED.set(!get());
                OneBlockClientConfig.ANNOUNCEMENT_POPUPS_ENABLED.save();
            }
        };

        private final String label;

        SettingToggle(String label) {
            this.label = label;
        }

        String label() {
            return label;
        }

        abstract boolean get();

        abstract void toggle();
    }

    /** The six top tabs, left to right. Stats holds the run-summary numbers; Log shows the newest event-log entries. */
    private enum Tab {
        PROGRESS("Progress"),
        ACHIEVEMENTS("Achievements"),
        PERKS("Perks"),
        STATS("Stats"),
        EVENT_LOG("Log"),
        SETTINGS("Settings");

        private final String label;

        Tab(String label) {
            this.label = label;
        }

        String label() {
            return label;
        }
    }

    /** Tree position for one perk — see {@link #PERK_LAYOUT}. */
    private record PerkNode(
            OneBlockPerk perk,
            /** Fractional so a node can sit between columns; rounded to whole pixels when drawn. */
            float column,
            int row
    ) { }
}
