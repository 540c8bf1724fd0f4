/*
 * Immutable log line: its category, text and the generated-block count when it happened.
 */
package com.ralretra.oneblock;

public record OneBlockLogEntry(LogType type, String message, long generatedCountAtTime) {
	public enum LogType {
		PHASE,
		MILESTONE,
        CHEST,
        ACHIEVEMENT,
        WAVE,
        ANIMAL,
        TRADER,
        METEOR,
        MINIBOSS,
        PERK,
        REMNANT
    }

}
