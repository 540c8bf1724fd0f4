/*
 * Declares three client display toggles for particles, sounds and chat announcements, each
 * defaulting to true. All three are defined on one shared builder that is turned into SPEC, which
 * the mod entry point registers as a CLIENT config.
 */
package com.ralretra.oneblock;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class OneBlockClientConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue PARTICLE_EFFECTS_ENABLED = BUILDER
            .comment("Whether to show OneBlock's ambient/event particle effects.")
            .define("particle_effects_enabled", true);
    public static final ModConfigSpec.BooleanValue SOUND_EFFECTS_ENABLED = BUILDER
            .comment("Whether to play OneBlock's event sound effects.")
            .define("sound_effects_enabled", true);
    public static final ModConfigSpec.BooleanValue ANNOUNCEMENT_POPUPS_ENABLED = BUILDER
            .comment("Whether to show chat announcements for milestones/achievements/events.")
            .define("announcement_popups_enabled", true);
    /**
     * Static field initializers run in textual order, so SPEC holds exactly the three values
     * defined above it; a value defined after this line would be missing from the spec.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    static {
        BUILDER.comment("Client-side display preferences for Ralretra OneBlock.")
               .push("display_preferences");
        BUILDER.pop();
    }

    private OneBlockClientConfig() {
    }
}
