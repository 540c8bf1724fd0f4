// Part of the example host: runs one input line as an action of a player. Not the game's code.
package host;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class InputLines {
    private final Game game;
    private int mouseX;
    private int mouseY;

    public InputLines(Game game) {
        this.game = game;
    }

    /** Runs the line as the player; returns false once the host should exit. */
    public boolean run(ServerPlayer player, String line) {
        String[] words = line.split("\\s+");
        try {
            return dispatch(player, line, words);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            System.out.println("Could not read the line '" + line + "': " + e.getMessage());
            return true;
        }
    }

    private boolean dispatch(ServerPlayer player, String line, String[] words) {
        if (line.startsWith("/")) {
            game.command(player, line);
            return true;
        }
        switch (words[0]) {
            case "console" -> game.consoleCommand(line.substring("console".length()).trim());
            case "join" -> game.join(words[1]);
            case "as" -> {
                ServerPlayer other = game.player(words[1]);
                if (other == null) {
                    System.out.println("No player named " + words[1] + " is online");
                    return true;
                }
                String rest = line.substring(line.indexOf(words[1]) + words[1].length()).trim();
                if (rest.equals("quit")) {
                    game.logout(other);
                    return true;
                }
                return run(other, rest);
            }
            case "break" -> {
                int count = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < count; i++) {
                    game.breakBlock(game.player(player.getScoreboardName()));
                }
                syncMenus();
            }
            case "tick" -> game.tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "tp" -> player.teleportTo(player.serverLevel(), Double.parseDouble(words[1]), Double.parseDouble(words[2]),
                    Double.parseDouble(words[3]), java.util.Set.of(), player.getYRot(), player.getXRot());
            case "look" -> player.lookAt(new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3])));
            case "give" -> give(player, words);
            case "inv" -> inventory(player);
            case "fill" -> fill(player, words);
            case "open" -> game.openChest(player);
            case "take" -> game.takeAll(player);
            case "close" -> game.close(player);
            case "die" -> game.die(player, words.length > 1 && words[1].equals("void"));
            case "kill" -> game.killNearestNamedMob(player);
            case "entities" -> game.entitiesNear(player).forEach(entity -> System.out.println("  " + entity));
            case "key" -> pressKey(words[1]);
            case "click" -> click(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            case "hover" -> hover(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            case "screenshot" -> screenshot(words[1]);
            case "restart" -> game.restart();
            case "quit" -> {
                game.quit();
                return false;
            }
            default -> System.out.println("Unknown input line: " + line);
        }
        return true;
    }

    private void give(ServerPlayer player, String[] words) {
        Item item = Item.byId(ResourceLocation.parse(words[1]));
        if (item == null) {
            System.out.println("Unknown item " + words[1]);
            return;
        }
        int count = words.length > 2 ? Integer.parseInt(words[2]) : 1;
        player.getInventory().add(new ItemStack(item, count));
        player.show("received " + count + " " + item);
    }

    private void inventory(ServerPlayer player) {
        StringBuilder contents = new StringBuilder();
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.isEmpty()) {
                contents.append(contents.length() == 0 ? "" : ", ").append(stack);
            }
        }
        player.show("inventory: " + (contents.length() == 0 ? "empty" : contents));
    }

    private void fill(ServerPlayer player, String[] words) {
        Block block = Blocks.byId(ResourceLocation.parse(words[7]));
        if (block == null) {
            System.out.println("Unknown block " + words[7]);
            return;
        }
        int x1 = Integer.parseInt(words[1]);
        int y1 = Integer.parseInt(words[2]);
        int z1 = Integer.parseInt(words[3]);
        int x2 = Integer.parseInt(words[4]);
        int y2 = Integer.parseInt(words[5]);
        int z2 = Integer.parseInt(words[6]);
        int count = 0;
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) {
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++) {
                for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) {
                    if (player.serverLevel().setBlockAndUpdate(new BlockPos(x, y, z), block.defaultBlockState())) {
                        count++;
                    }
                }
            }
        }
        System.out.println("Filled " + count + " blocks with " + block);
    }

    private void pressKey(String name) {
        String wanted = "key.ralretra_oneblock.open_" + name;
        for (KeyMapping mapping : ModLoader.keyMappings()) {
            if (mapping.getName().equals(wanted)) {
                mapping.press();
                Minecraft.getInstance().tick();
                syncMenus();
                return;
            }
        }
        System.out.println("No key mapping " + wanted);
    }

    private void click(int x, int y) {
        Minecraft client = Minecraft.getInstance();
        if (client.screen == null) {
            System.out.println("No screen is open");
            return;
        }
        mouseX = x;
        mouseY = y;
        client.screen.mouseClicked(x, y, 0);
        syncMenus();
    }

    private void hover(int x, int y) {
        mouseX = x;
        mouseY = y;
        Minecraft client = Minecraft.getInstance();
        if (client.screen == null) {
            System.out.println("No screen is open");
            return;
        }
        client.screen.mouseMoved(x, y);
        render().textLines().stream().filter(text -> text.startsWith("tooltip: ")).forEach(System.out::println);
    }

    private void screenshot(String file) {
        if (Minecraft.getInstance().screen == null) {
            System.out.println("No screen is open");
            return;
        }
        GuiGraphics graphics = render();
        try {
            File output = new File(file);
            if (output.getAbsoluteFile().getParentFile() != null) {
                output.getAbsoluteFile().getParentFile().mkdirs();
            }
            ImageIO.write(graphics.image(), "png", output);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.out.println("Screenshot of " + Minecraft.getInstance().screen.getTitle().getString() + " saved to " + file + "; the screen reads:");
        List<String> lines = graphics.textLines();
        lines.forEach(text -> System.out.println("  " + text));
    }

    /** Draws the open screen with the mouse where the last click or hover put it. */
    private GuiGraphics render() {
        GuiGraphics graphics = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        Minecraft.getInstance().screen.render(graphics, mouseX, mouseY, 0.0F);
        return graphics;
    }

    /** Sends the open menus' changed data to the client now, as the end of a server tick would. */
    private void syncMenus() {
        for (ServerPlayer player : game.server().getPlayerList().getPlayers()) {
            player.broadcastChanges();
        }
    }
}
