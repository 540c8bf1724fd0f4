/*
 * Claims perk tiers two ways: by clicking nodes on the stats screen that key mapping 0 opens, and
 * by sending ClaimPerkPayload straight to the server. Both tests read the outcome from the world's
 * saved data, the players' movement-speed attribute and the rendered text. Each test builds its
 * world in its own subfolder of the shared temporary directory, and quit ends the game after each
 * test.
 */
package com.ralretra.oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.ralretra.oneblock.OneBlockNetworking.ClaimPerkPayload;

import host.Game;
import host.ModLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J25: perk nodes clicked on the stats screen claim tiers on the server; refused claims change nothing. */
class PerkClaimTest {
    /**
     * Static, so one directory serves both tests; each resolves its own subfolder so their worlds
     * stay apart.
     */
    @TempDir
    static Path dir;
    private Game game;

    @AfterEach
    void quit() {
        game.quit();
    }

    @Test
    void clickingSwiftStridesClaimsATierForEveryPlayerInTheLevel() {
        game = TestWorlds.oneBlockWorld(dir.resolve("click"));
        ServerPlayer alex = game.join("Alex");
        // The 500th break reaches the first phase threshold and gives the one perk point that the
        // click then spends.
        game.consoleCommand("/oneblock debug setcount 499");
        game.breakBlock(game.player());
        // The first registered key mapping opens the stats screen; one tick lets the server menu
        // and the client screen open.
        ModLoader.keyMappings().get(0).press();
        game.tick(1);
        // Switches to the perk tab, then clicks the Swift Strides node.
        click(310, 70);
        click(241, 110);
        game.tick(1);

        assertTrue(TestWorlds.chat(game.player()).contains("Perk unlocked: Swift Strides (Tier 1/4)"));
        assertEquals(1, game.data().getPerkTier("SWIFT_STRIDES"));
        for (ServerPlayer player : List.of(game.player(), alex)) {
            AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
            // Tier 1 is +2% movement speed, checked against the base value for the host and for
            // Alex, who joined before the claim.
            assertEquals(speed.getBaseValue() * 1.02, speed.getValue(), 1e-9);
        }
        GuiGraphics graphics = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        Minecraft.getInstance().screen.render(graphics, 0, 0, 0.0F);
        assertTrue(graphics.textLines().containsAll(List.of("1/4", "1 / 27 perk tiers claimed - 0 points to spend")));

        // Both refused clicks get one tick, after which neither tier has moved.
        click(241, 110); // no point left
        click(241, 166); // Featherfall needs Swift Strides tier 2
        game.tick(1);
        assertEquals(1, game.data().getPerkTier("SWIFT_STRIDES"));
        assertEquals(0, game.data().getPerkTier("FEATHERFALL"));
    }

    @Test
    void claimsWithoutPointLockedMaxedOrUnknownChangeNothing() {
        game = TestWorlds.oneBlockWorld(dir.resolve("rules"));
        OneBlockSavedData data = game.data();
        claim("THICK_SKIN");
        assertEquals(0, data.getPerkTier("THICK_SKIN"), "no point");

        // Each nextmilestone plus break grants a milestone; the loop repeats until three points
        // are unspent.
        while (data.getUnspentPerkPoints() < 3) {
            game.consoleCommand("/oneblock debug nextmilestone");
            game.breakBlock(game.player());
        }
        claim("FEATHERFALL");
        assertEquals(0, data.getPerkTier("FEATHERFALL"), "locked");
        // Three claims on a perk that tops out at tier 2 spend two points and leave one.
        claim("THICK_SKIN");
        claim("THICK_SKIN");
        claim("THICK_SKIN");
        assertEquals(2, data.getPerkTier("THICK_SKIN"), "maxed at 2");
        // The lower-case id and the unknown id are both refused, so the last point stays unspent
        // and Swift Strides stays at tier 0.
        claim("swift_strides");
        claim("NO_SUCH_PERK");
        assertEquals(1, data.getUnspentPerkPoints(), "unknown names");
        assertEquals(0, data.getPerkTier("SWIFT_STRIDES"));
    }

    private static void claim(String perkId) {
        PacketDistributor.sendToServer(new ClaimPerkPayload(perkId));
    }

    private static void click(int x, int y) {
        Minecraft.getInstance().screen.mouseClicked(x, y, 0);
    }
}
