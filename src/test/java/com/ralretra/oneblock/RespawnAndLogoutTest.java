/*
 * Claims Swift Strides in the world's saved data, then kills the host to check the perk modifier
 * on the respawned player. It then sets a second player's display preferences to false and logs
 * them out, checking that all three read true again.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import host.Game;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J4: a respawned player gets the world's claimed perks again; logging out forgets display preferences. */
class RespawnAndLogoutTest {
    @Test
    void respawnReappliesClaimedPerksAndLogoutForgetsPreferences(@TempDir Path dir) {
        Game game = TestWorlds.oneBlockWorld(dir);
        // The point pays for one tier; the 4 passed with it matches Swift Strides' four tiers.
        game.data().addPerkPoint();
        game.data().claimNextPerkTier(OneBlockPerk.SWIFT_STRIDES.name(), 4);

        ServerPlayer respawned = game.die(game.player(), true);
        // Looks the modifier up by id on the player object that die returns, not the one that
        // died.
        assertNotNull(respawned.getAttribute(Attributes.MOVEMENT_SPEED)
                .getModifier(ResourceLocation.parse("ralretra_oneblock:perk_swift_strides")));

        ServerPlayer alex = game.join("Alex");
        OneBlockPlayerPreferences.update(alex, false, false, false);
        assertFalse(OneBlockPlayerPreferences.announcementsEnabled(alex));
        game.logout(alex);
        // All three were set false before the logout and read true after it.
        assertTrue(OneBlockPlayerPreferences.particlesEnabled(alex));
        assertTrue(OneBlockPlayerPreferences.soundsEnabled(alex));
        assertTrue(OneBlockPlayerPreferences.announcementsEnabled(alex));
        game.quit();
    }
}
