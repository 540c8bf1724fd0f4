/*
 * Declares the mod's server-tunable numbers as one NeoForge ModConfigSpec, built by a single
 * shared builder that each nested group writes into from its private constructor. Static fields
 * initialise in textual order, so every group pushes its own config section, defines its entries
 * and pops back to the root before the next group starts. SPEC is built only after all six groups
 * have registered. Game code reads values through the public group instances: the phase and
 * milestone groups look thresholds up by enum constant, while the other four groups expose their
 * config values as public fields.
 */
package com.ralretra.oneblock;

import java.util.EnumMap;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * All tunable values for the OneBlock, grouped by the kind of thing they govern.
 *
 * <p>Phase thresholds, milestone thresholds and block count gates are in blocks generated. The
 * Cooldowns and Remnant groups are in game ticks.
 */
public final class OneBlockConfig {

    /**
     * Shared by every group constructor below, so it must be back at the root between groups; that
     * is why each constructor ends with pop after its push, and a missing pop would nest the next
     * group's section inside the previous one.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final PhaseThresholds PHASE_THRESHOLDS = new PhaseThresholds(BUILDER);
    public static final MilestoneThresholds MILESTONE_THRESHOLDS = new MilestoneThresholds(BUILDER);
    public static final EventChances EVENT_CHANCES = new EventChances(BUILDER);
    public static final Cooldowns COOLDOWNS = new Cooldowns(BUILDER);
    public static final BlockCountGates BLOCK_COUNT_GATES = new BlockCountGates(BUILDER);
    public static final RemnantSettings REMNANT_SETTINGS = new RemnantSettings(BUILDER);

    /**
     * Declared after all group fields because static initialisers run top to bottom, so building
     * here captures every definition; building any earlier would produce a spec without the groups
     * declared after it.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Private so the class serves only as a holder for static config and is never instantiated.
     */
    private OneBlockConfig() {}

    /**
     * Maps each phase to the generated-block count at which it begins, stored under the
     * phase_thresholds section.
     */
    public static final class PhaseThresholds {
        /**
         * EnumMap keyed by phase; it holds only the entries put in the constructor below.
         */
        private final Map<OneBlockPhase, ModConfigSpec.LongValue> values = new EnumMap<>(OneBlockPhase.class);

        private PhaseThresholds(ModConfigSpec.Builder builder) {
            // Keys defined between this push and the pop at the end of the constructor land under
            // phase_thresholds in the config file.
            builder.comment("Total blocks generated at which each phase begins.").push("phase_thresholds");
            // Starter defaults to 0, so it applies from the very first block generated.
            values.put(OneBlockPhase.STARTER,
                    builder.comment("Starter phase: first survival block, dirt/wood basics")
                    .defineInRange("starter", 0L, 0L, Long.MAX_VALUE));
            // Defaults rise from 0 to 28000, but each value is checked only against its own 0 to
            // Long.MAX_VALUE range, so nothing here keeps a later phase's threshold above an
            // earlier one.
            values.put(OneBlockPhase.FOREST_AND_FARMING,
                    builder.comment("Forest & Farming phase")
                    .defineInRange("forest_and_farming", 500L, 0L, Long.MAX_VALUE));
            values.put(OneBlockPhase.STONE_CAVES,
                    builder.comment("Stone Caves phase").defineInRange("stone_caves", 2000L, 0L, Long.MAX_VALUE));
            values.put(OneBlockPhase.DEEP_CAVES,
                    builder.comment("Deep Caves phase").defineInRange("deep_caves", 4000L, 0L, Long.MAX_VALUE));
            values.put(OneBlockPhase.DESERT_AND_OCEAN,
                    builder.comment("Desert & Ocean phase").defineInRange("desert_and_ocean", 6500L, 0L, Long.MAX_VALUE));
            values.put(OneBlockPhase.SNOW_AND_TAIGA,
                    builder.comment("Snow & Taiga phase").defineInRange("snow_and_taiga", 9000L, 0L, Long.MAX_VALUE));
            values.put(OneBlockPhase.JUNGLE_AND_SWAMP,
                    builder.comment("Jungle & Swamp phase")
                    .defineInRange("jungle_and_swamp", 12000L, 0L, Long.MAX_VALUE));
            values.put(OneBlockPhase.DUNGEON,
                    builder.comment("Dungeon phase").defineInRange("dungeon", 15000L, 0L, Long.MAX_VALUE));
            values.put(OneBlockPhase.NETHER,
                    builder.comment("Nether phase").defineInRange("nether", 18000L, 0L, Long.MAX_VALUE));
            values.put(OneBlockPhase.END, builder.comment("End phase").defineInRange("end", 22000L, 0L, Long.MAX_VALUE));
            values.put(OneBlockPhase.ENDGAME,
                    builder.comment("Endgame phase").defineInRange("endgame", 28000L, 0L, Long.MAX_VALUE));
            builder.pop();
        }

        /**
         * Looks up the phase's config entry and reads it on every call, so this object stores no
         * copy of the number.
         */
        public long get(OneBlockPhase phase) {
            return values.get(phase).get();
        }
    }

    /**
     * Maps each milestone reward chest to the generated count at which it unlocks, under the
     * milestone_thresholds section.
     */
    public static final class MilestoneThresholds {
        private final Map<OneBlockMilestone, ModConfigSpec.LongValue> values = new EnumMap<>(OneBlockMilestone.class);

        private MilestoneThresholds(ModConfigSpec.Builder builder) {
            builder.comment("Total blocks generated at which each milestone reward chest becomes available.")
                    .push("milestone_thresholds");
            // With defaults the first four milestones unlock at 25, 50, 100 and 150 blocks, all
            // before the forest phase starts at 500.
            values.put(OneBlockMilestone.BASIC_WOODEN_TOOLS,
                    builder.comment("Starter Tools milestone")
                    .defineInRange("basic_wooden_tools", 25L, 0L, Long.MAX_VALUE));
            values.put(OneBlockMilestone.SAPLING_KIT,
                    builder.comment("Building Supplies milestone").defineInRange("sapling_kit", 50L, 0L, Long.MAX_VALUE));
            values.put(OneBlockMilestone.WATER_BUCKET,
                    builder.comment("Water Bucket milestone").defineInRange("water_bucket", 100L, 0L, Long.MAX_VALUE));
            values.put(OneBlockMilestone.FARMING_STARTER,
                    builder.comment("Farming Supplies milestone")
                    .defineInRange("farming_starter", 150L, 0L, Long.MAX_VALUE));
            values.put(OneBlockMilestone.STONE_STARTER,
                    builder.comment("Stone Starter Kit milestone")
                    .defineInRange("stone_starter", 500L, 0L, Long.MAX_VALUE));
            values.put(OneBlockMilestone.ANIMAL_STARTER,
                    builder.comment("Animal Starter Kit milestone")
                    .defineInRange("animal_starter", 750L, 0L, Long.MAX_VALUE));
            values.put(OneBlockMilestone.LAVA_BUCKET,
                    builder.comment("Lava Bucket milestone").defineInRange("lava_bucket", 1000L, 0L, Long.MAX_VALUE));
            values.put(OneBlockMilestone.MINING_STARTER,
                    builder.comment("Mining Starter Kit milestone")
                    .defineInRange("mining_starter", 1500L, 0L, Long.MAX_VALUE));
            values.put(OneBlockMilestone.CAVE_STARTER,
                    builder.comment("Cave Starter Kit milestone")
                    .defineInRange("cave_starter", 2000L, 0L, Long.MAX_VALUE));
            values.put(OneBlockMilestone.IRON_UTILITY,
                    builder.comment("Iron Utility Kit milestone")
                    .defineInRange("iron_utility", 3000L, 0L, Long.MAX_VALUE));
            values.put(OneBlockMilestone.DEEP_CAVE_MINING,
                    builder.comment("Deep Cave Mining Kit milestone")
                    .defineInRange("deep_cave_mining", 4000L, 0L, Long.MAX_VALUE));
            values.put(OneBlockMilestone.DEEP_MINING,
                    builder.comment("Deep Mining Kit milestone").defineInRange("deep_mining", 5000L, 0L, Long.MAX_VALUE));
            // From here the defaults line up with phase starts: desert_ocean 6500, snow_taiga
            // 9000, jungle_swamp 12000, dungeon_survival 15000, nether_starter 18000, end_starter
            // 22000 and endgame_reward 28000 equal the matching phase thresholds, yet they are
            // separate entries, so changing a phase threshold alone moves the phase but not its
            // kit.
            values.put(OneBlockMilestone.DESERT_OCEAN,
                    builder.comment("Desert/Ocean Kit milestone")
                    .defineInRange("desert_ocean", 6500L, 0L, Long.MAX_VALUE));
            values.put(OneBlockMilestone.ADVANCED_RESOURCE,
                    builder.comment("Advanced Resource Kit milestone")
                    .defineInRange("advanced_resource", 8000L, 0L, Long.MAX_VALUE));
            values.put(OneBlockMilestone.SNOW_TAIGA,
                    builder.comment("Snow/Taiga Kit milestone").defineInRange("snow_taiga", 9000L, 0L, Long.MAX_VALUE));
            values.put(OneBlockMilestone.JUNGLE_SWAMP,
                    builder.comment("Diamond Starter Kit milestone")
                    .defineInRange("jungle_swamp", 12000L, 0L, Long.MAX_VALUE));
            values.put(OneBlockMilestone.DUNGEON_SURVIVAL,
                    builder.comment("Dungeon Prep Kit milestone")
                    .defineInRange("dungeon_survival", 15000L, 0L, Long.MAX_VALUE));
            values.put(OneBlockMilestone.NETHER_STARTER,
                    builder.comment("Nether Resource Kit milestone")
                    .defineInRange("nether_starter", 18000L, 0L, Long.MAX_VALUE));
            values.put(OneBlockMilestone.END_STARTER,
                    builder.comment("End Resource Kit milestone")
                    .defineInRange("end_starter", 22000L, 0L, Long.MAX_VALUE));
            values.put(OneBlockMilestone.ENDGAME_REWARD,
                    builder.comment("Endgame Kit milestone").defineInRange("endgame_reward", 28000L, 0L, Long.MAX_VALUE));
            builder.pop();
        }

        /**
         * Same per-call lookup as PhaseThresholds.get, keyed by milestone.
         */
        public long get(OneBlockMilestone milestone) {
            return values.get(milestone).get();
        }
    }

    /**
     * Probabilities for per-break rolls, each limited by its range to 0.0 through 1.0.
     */
    public static final class EventChances {
        public final ModConfigSpec.DoubleValue chestChance;
        public final ModConfigSpec.DoubleValue entityChance;
        public final ModConfigSpec.DoubleValue postBreakEventChance;
        public final ModConfigSpec.DoubleValue eliteZombieChance;

        private EventChances(ModConfigSpec.Builder builder) {
            builder.comment("Probability (0.0-1.0) checks for post-break rewards and events.").push("event_chances");
            // At the default 0.025, about one break in 40 yields a reward chest in place of the
            // next block; entity_chance 0.05 is about one in 20 and post_break_event_chance 0.02
            // about one in 50.
            chestChance = builder.comment("Chance a themed reward chest replaces the next block instead of a normal block.")
                    .defineInRange("chest_chance", 0.025D, 0.0D, 1.0D);
            entityChance = builder.comment("Chance a passive animal/entity spawns near the OneBlock on break.")
                    .defineInRange("entity_chance", 0.05D, 0.0D, 1.0D);
            postBreakEventChance = builder.comment("Chance a post-break event (supply chest, animal pair, mining cache, cave ambush) triggers.")
                    .defineInRange("post_break_event_chance", 0.02D, 0.0D, 1.0D);
            // The default 0.08 gives roughly 8 elite zombies per 100 monster wave zombies.
            eliteZombieChance = builder.comment("Chance a Monster Wave zombie spawns as the rare geared-up Elite Zombie variant instead.")
                    .defineInRange("elite_zombie_chance", 0.08D, 0.0D, 1.0D);
            builder.pop();
        }
    }

    /**
     * Timings in game ticks, under the cooldowns section.
     */
    public static final class Cooldowns {
        public final ModConfigSpec.LongValue postBreakEventCooldownTicks;
        public final ModConfigSpec.LongValue monsterWaveCooldownTicks;
        public final ModConfigSpec.LongValue monsterWaveWarningDelayTicks;
        public final ModConfigSpec.LongValue itemRecoveryIntervalTicks;
        public final ModConfigSpec.LongValue oneBlockParticleIntervalTicks;
        public final ModConfigSpec.LongValue traderDespawnTicks;
        public final ModConfigSpec.LongValue meteorWarningDelayTicks;

        private Cooldowns(ModConfigSpec.Builder builder) {
            builder.comment("Cooldowns and intervals measured in game ticks (20 ticks = 1 second).").push("cooldowns");
            // At 20 ticks per second, 3000 ticks is 150 seconds between post-break events and the
            // 1800 below is 90 seconds between monster waves.
            postBreakEventCooldownTicks = builder.comment("Minimum ticks between post-break events on the same dimension.")
                    .defineInRange("post_break_event_cooldown_ticks", 3000L, 0L, Long.MAX_VALUE);
            monsterWaveCooldownTicks = builder.comment("Minimum ticks between monster wave ambushes on the same dimension.")
                    .defineInRange("monster_wave_cooldown_ticks", 1800L, 0L, Long.MAX_VALUE);
            // The default 30 ticks gives 1.5 seconds of warning; the range allows 0.
            monsterWaveWarningDelayTicks = builder.comment("Ticks between a monster wave warning and the wave actually spawning.")
                    .defineInRange("monster_wave_warning_delay_ticks", 30L, 0L, Long.MAX_VALUE);
            // This and the particle interval have a lower bound of 1 rather than 0, so a zero
            // interval cannot be configured; 5 ticks means recovery runs four times a second, and
            // 15 ticks gives particles every 0.75 seconds.
            itemRecoveryIntervalTicks = builder.comment("How often (in ticks) nearby dropped items are recovered into the OneBlock.")
                    .defineInRange("item_recovery_interval_ticks", 5L, 1L, Long.MAX_VALUE);
            oneBlockParticleIntervalTicks = builder.comment("How often (in ticks) ambient particles spawn around the OneBlock.")
                    .defineInRange("one_block_particle_interval_ticks", 15L, 1L, Long.MAX_VALUE);
            // 3600 ticks is three minutes; the meteor delay of 60 ticks below is three seconds.
            traderDespawnTicks = builder.comment("Ticks before an untraded Wandering Trader despawns.")
                    .defineInRange("trader_despawn_ticks", 3600L, 0L, Long.MAX_VALUE);
            meteorWarningDelayTicks = builder.comment("Ticks between a meteor warning and its impact.")
                    .defineInRange("meteor_warning_delay_ticks", 60L, 0L, Long.MAX_VALUE);
            builder.pop();
        }
    }

    /**
     * Gates counted in generated blocks rather than ticks, under the block_count_gates section.
     */
    public static final class BlockCountGates {
        public final ModConfigSpec.LongValue minRandomRewardChestCount;
        public final ModConfigSpec.LongValue minPassiveAnimalCount;
        public final ModConfigSpec.LongValue minStrongPassiveAnimalCount;
        public final ModConfigSpec.LongValue passiveAnimalBlockCooldown;
        public final ModConfigSpec.LongValue passiveAnimalFailedBlockCooldown;
        public final ModConfigSpec.LongValue minTraderCount;
        public final ModConfigSpec.LongValue minMeteorCount;
        public final ModConfigSpec.LongValue minibossIntervalCount;

        private BlockCountGates(ModConfigSpec.Builder builder) {
            builder.comment("Gates and cooldowns measured in blocks generated, not game ticks.").push("block_count_gates");
            // With defaults the unlocks stagger: reward chests from 120, passive animals and
            // traders from 150, stronger animals from 250 and meteors from 500.
            minRandomRewardChestCount = builder.comment("Minimum generated count before random themed reward chests can appear.")
                    .defineInRange("min_random_reward_chest_count", 120L, 0L, Long.MAX_VALUE);
            minPassiveAnimalCount = builder.comment("Minimum generated count before passive animals can spawn from the OneBlock.")
                    .defineInRange("min_passive_animal_count", 150L, 0L, Long.MAX_VALUE);
            minStrongPassiveAnimalCount = builder.comment("Minimum generated count before stronger passive animal variety unlocks.")
                    .defineInRange("min_strong_passive_animal_count", 250L, 0L, Long.MAX_VALUE);
            // This cooldown applies after a successful spawn. The shorter one below applies after
            // a failed attempt, so a failure is retried sooner (20 blocks against 80 by default).
            passiveAnimalBlockCooldown = builder.comment("Blocks generated between successful passive animal spawns.")
                    .defineInRange("passive_animal_block_cooldown", 80L, 0L, Long.MAX_VALUE);
            passiveAnimalFailedBlockCooldown = builder.comment("Blocks generated before retrying a passive animal spawn after a failed attempt.")
                    .defineInRange("passive_animal_failed_block_cooldown", 20L, 0L, Long.MAX_VALUE);
            minTraderCount = builder.comment("Minimum generated count before a Wandering Trader event can appear.")
                    .defineInRange("min_trader_count", 150L, 0L, Long.MAX_VALUE);
            minMeteorCount = builder.comment("Minimum generated count before a Meteor event can appear.")
                    .defineInRange("min_meteor_count", 500L, 0L, Long.MAX_VALUE);
            // The lower bound of 1 keeps the interval positive; with the default 5000, encounters
            // fall at 5000, 10000, 15000 and so on.
            minibossIntervalCount = builder.comment("A miniboss encounter triggers every time the generated count crosses a multiple of this value.")
                    .defineInRange("miniboss_interval_count", 5000L, 1L, Long.MAX_VALUE);
            builder.pop();
        }
    }

    /**
     * Three decay deadlines for a Soul Remnant, each counted in ticks from its creation rather
     * than from the previous stage.
     */
    public static final class RemnantSettings {
        public final ModConfigSpec.LongValue decayStage1Ticks;
        public final ModConfigSpec.LongValue decayStage2Ticks;
        public final ModConfigSpec.LongValue decayStage3Ticks;

        private RemnantSettings(ModConfigSpec.Builder builder) {
            builder.comment("Soul Remnant decay timing, measured in game ticks (20 ticks = 1 second) since creation.")
                    .push("remnant");
            // Defaults are 45 seconds, 3 minutes and 6 minutes. The ordering stated in the stage 2
            // and 3 descriptions is text only, because each defineInRange checks its value alone
            // against 1 to Long.MAX_VALUE.
            decayStage1Ticks = builder.comment("Ticks after creation before common/replaceable materials (raw blocks, building materials) decay away.")
                    .defineInRange("decay_stage_1_ticks", 900L, 1L, Long.MAX_VALUE);
            decayStage2Ticks = builder.comment("Ticks after creation before tools and valuables decay away. Must be greater than decay_stage_1_ticks.")
                    .defineInRange("decay_stage_2_ticks", 3600L, 1L, Long.MAX_VALUE);
            decayStage3Ticks = builder.comment("Ticks after creation before worn armor decays and the marker disappears entirely. Must be greater than decay_stage_2_ticks.")
                    .defineInRange("decay_stage_3_ticks", 7200L, 1L, Long.MAX_VALUE);
            builder.pop();
        }
    }
}
