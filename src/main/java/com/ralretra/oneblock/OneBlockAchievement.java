/*
 * Defines the fixed set of one-time achievements, each holding a display name, a description and
 * an optional link to a OneBlockPhase. Eleven constants point at a phase and are looked up when
 * that phase is reached. The last three carry a null phase and are earned through separate feats.
 * The nullable phase field is exposed as an Optional, and forPhase is the reverse lookup from a
 * phase to its constant.
 */
package com.ralretra.oneblock;

import java.util.Optional;

/**
 * One-time achievements granted for phase progression and feats.
 */
public enum OneBlockAchievement {
    /*@formatter:off*/
    REACH_STARTER(OneBlockPhase.STARTER, "Fresh Start", "Reach the Starter phase."),
    REACH_FOREST_AND_FARMING(OneBlockPhase.FOREST_AND_FARMING, "Green Thumb", "Reach the Forest & Farming phase."),
    REACH_STONE_CAVES(OneBlockPhase.STONE_CAVES, "Rock Bottom", "Reach the Stone Caves phase."),
    REACH_DEEP_CAVES(OneBlockPhase.DEEP_CAVES, "Deeper Still", "Reach the Deep Caves phase."),
    REACH_DESERT_AND_OCEAN(OneBlockPhase.DESERT_AND_OCEAN, "Sun and Salt", "Reach the Desert & Ocean phase."),
    REACH_SNOW_AND_TAIGA(OneBlockPhase.SNOW_AND_TAIGA, "Cold Snap", "Reach the Snow & Taiga phase."),
    REACH_JUNGLE_AND_SWAMP(OneBlockPhase.JUNGLE_AND_SWAMP, "Into the Mire", "Reach the Jungle & Swamp phase."),
    REACH_DUNGEON(OneBlockPhase.DUNGEON, "Delver", "Reach the Dungeon phase."),
    REACH_NETHER(OneBlockPhase.NETHER, "Playing with Fire", "Reach the Nether phase."),
    REACH_END(OneBlockPhase.END, "Beyond the Void", "Reach the End phase."),
    REACH_ENDGAME(OneBlockPhase.ENDGAME, "OneBlock Master", "Reach Endgame - you've mastered Ralretra OneBlock."),

    /**
     * These feat constants pass null as their phase, so phase() returns empty for them and
     * forPhase never returns them for a non-null phase.
     */
    UNTOUCHABLE(null, "Untouchable", "Reach 5000 generated blocks without dying."),
    CHEST_COLLECTOR(null, "Chest Collector", "Obtain a reward from every themed chest type."),
    MINIBOSS_HUNTER(null, "Miniboss Hunter", "Defeat 3 minibosses.");
    /*@formatter:on*/

    private final OneBlockPhase phase;
    private final String displayName;
    private final String description;

    OneBlockAchievement(OneBlockPhase phase, String displayName, String description) {
        this.phase = phase;
        this.displayName = displayName;
        this.description = description;
    }

    /** The phase linked to this achievement, or empty for non-phase achievements. */
    public Optional<OneBlockPhase> phase() {
        // Optional.ofNullable turns the null phase of a feat constant into Optional.empty().
        return Optional.ofNullable(phase);
    }

    public String displayName() {
        return displayName;
    }

    public String description() {
        return description;
    }

    /** The achievement tied to a given phase, if any. */
    public static Optional<OneBlockAchievement> forPhase(OneBlockPhase phase) {
        // Scans values() in declaration order and compares phases with ==, so the first match
        // wins; passing null would match UNTOUCHABLE, the first constant with a null phase.
        for (OneBlockAchievement achievement : values()) {
            if (achievement.phase == phase) {
                return Optional.of(achievement);
            }
        }
        // Reached when no constant names the given phase, so callers get empty and grant nothing.
        return Optional.empty();
    }
}
