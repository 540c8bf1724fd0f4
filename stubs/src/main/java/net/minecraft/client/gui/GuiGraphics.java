// Stand-in for Minecraft's GuiGraphics: draws GUI calls onto a headless Java2D image and records the text. Not the game's code.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    static {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
    }

    /** Java2D font sized so one character is about Font.CHAR_WIDTH pixels wide. */
    private static final java.awt.Font TEXT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);
    private static final int TOOLTIP_BACKGROUND = 0xF0100010;
    private static final int TOOLTIP_BORDER = 0xFF5000A0;
    /** Set once Java2D failed to draw glyphs (no fonts on this machine); text is then painted as boxes. */
    private static volatile boolean glyphsUnavailable;

    private final BufferedImage image;
    private final Graphics2D graphics;
    private final PoseStack pose = new PoseStack();
    private final List<TextRun> panelText = new ArrayList<>();
    private final List<String> tooltipText = new ArrayList<>();

    public GuiGraphics(int screenWidth, int screenHeight) {
        image = new BufferedImage(screenWidth, screenHeight, BufferedImage.TYPE_INT_ARGB);
        graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setFont(TEXT_FONT);
    }

    public PoseStack pose() {
        return pose;
    }

    /** Fills the rectangle between the two corners (right and bottom edges excluded). */
    public void fill(int x1, int y1, int x2, int y2, int argb) {
        int left = Math.min(x1, x2) + offsetX();
        int top = Math.min(y1, y2) + offsetY();
        int right = Math.max(x1, x2) + offsetX();
        int bottom = Math.max(y1, y2) + offsetY();
        if (right <= left || bottom <= top) {
            return;
        }
        graphics.setColor(new Color(argb, true));
        graphics.fillRect(left, top, right - left, bottom - top);
    }

    /** Draws a sprite as a filled box with a 1 px outline, coloured from the sprite id. */
    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        float hue = hueOf(sprite.toString());
        fill(x, y, x + width, y + height, Color.HSBtoRGB(hue, 0.35f, 0.30f) | 0xFF000000);
        int outline = Color.HSBtoRGB(hue, 0.55f, 0.85f) | 0xFF000000;
        fill(x, y, x + width, y + 1, outline);
        fill(x, y + height - 1, x + width, y + height, outline);
        fill(x, y, x + 1, y + height, outline);
        fill(x + width - 1, y, x + width, y + height, outline);
    }

    /** Draws an item as a square inset in its 16x16 slot, coloured from the item id; nothing for an empty stack. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty()) {
            return;
        }
        float hue = hueOf(String.valueOf(stack.getItem()));
        fill(x + 1, y + 1, x + 15, y + 15, Color.HSBtoRGB(hue, 0.60f, 0.45f) | 0xFF000000);
        fill(x + 2, y + 2, x + 14, y + 14, Color.HSBtoRGB(hue, 0.65f, 0.90f) | 0xFF000000);
    }

    /** Draws text and returns the x just after it. */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        String value = text == null ? "" : text;
        paintText(value, x + offsetX(), y + offsetY(), color, dropShadow, false);
        panelText.add(new TextRun(x + offsetX(), y + offsetY(), font.width(value), value));
        return x + font.width(value);
    }

    /** Draws a component's text, in its own colour if it has one, and returns the x just after it. */
    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        String value = text == null ? "" : text.getString();
        int drawColor = color;
        boolean bold = false;
        if (text != null) {
            for (ChatFormatting format : text.formats()) {
                if (format.isColor()) {
                    drawColor = (color & 0xFF000000) | format.getColor();
                } else if (format == ChatFormatting.BOLD) {
                    bold = true;
                }
            }
        }
        paintText(value, x + offsetX(), y + offsetY(), drawColor, dropShadow, bold);
        panelText.add(new TextRun(x + offsetX(), y + offsetY(), font.width(value), value));
        return x + font.width(value);
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderComponentTooltip(font, List.of(text), mouseX, mouseY);
    }

    /** Draws a dark box holding the lines, just right of and above the mouse, kept on screen. */
    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) {
            return;
        }
        int textWidth = 0;
        for (Component line : lines) {
            textWidth = Math.max(textWidth, font.width(line));
        }
        int lineStep = font.lineHeight + 1;
        int boxWidth = textWidth + 8;
        int boxHeight = lines.size() * lineStep + 6;
        int screenX = mouseX + offsetX() + 12;
        int screenY = mouseY + offsetY() - 12;
        if (screenX + boxWidth > image.getWidth()) {
            screenX = Math.max(0, mouseX + offsetX() - 16 - boxWidth);
        }
        screenY = Math.max(0, Math.min(screenY, image.getHeight() - boxHeight));

        int left = screenX - offsetX();
        int top = screenY - offsetY();
        fill(left, top, left + boxWidth, top + boxHeight, TOOLTIP_BACKGROUND);
        fill(left, top, left + boxWidth, top + 1, TOOLTIP_BORDER);
        fill(left, top + boxHeight - 1, left + boxWidth, top + boxHeight, TOOLTIP_BORDER);
        fill(left, top, left + 1, top + boxHeight, TOOLTIP_BORDER);
        fill(left + boxWidth - 1, top, left + boxWidth, top + boxHeight, TOOLTIP_BORDER);
        for (int i = 0; i < lines.size(); i++) {
            String value = lines.get(i).getString();
            paintText(value, screenX + 4, screenY + 4 + i * lineStep, i == 0 ? 0xFFFFFFFF : 0xFFAAAAAA, true, false);
            tooltipText.add("tooltip: " + value);
        }
    }

    /** The image drawn so far. */
    public BufferedImage image() {
        return image;
    }

    /**
     * The text drawn so far as readable lines: runs at the same screen y joined left to right
     * (a space is put between runs that do not touch), lines ordered top to bottom, then every
     * tooltip line prefixed with "tooltip: ".
     */
    public List<String> textLines() {
        Map<Integer, List<TextRun>> rows = new TreeMap<>();
        for (TextRun run : panelText) {
            rows.computeIfAbsent(run.y(), key -> new ArrayList<>()).add(run);
        }
        List<String> lines = new ArrayList<>();
        for (List<TextRun> row : rows.values()) {
            row.sort(Comparator.comparingInt(TextRun::x));
            StringBuilder line = new StringBuilder();
            int end = Integer.MIN_VALUE;
            for (TextRun run : row) {
                boolean gap = end != Integer.MIN_VALUE && run.x() > end;
                if (gap && !endsWithSpace(line) && !run.text().startsWith(" ")) {
                    line.append(' ');
                }
                line.append(run.text());
                end = Math.max(end, run.x() + run.width());
            }
            lines.add(line.toString());
        }
        lines.addAll(tooltipText);
        return lines;
    }

    private void paintText(String text, int screenX, int screenY, int color, boolean dropShadow, boolean bold) {
        if (text.isEmpty()) {
            return;
        }
        // A colour with (almost) no alpha means opaque, as GUI text colours are often given as plain RGB.
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        if (!glyphsUnavailable) {
            try {
                paintGlyphs(text, screenX, screenY, argb, dropShadow, bold);
                return;
            } catch (RuntimeException | Error noFonts) {
                // A machine with no fonts installed cannot draw glyphs; the text is still recorded.
                glyphsUnavailable = true;
            }
        }
        // Without glyphs, each character is painted as a small box in the text colour.
        graphics.setColor(new Color(argb, true));
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                graphics.fillRect(screenX + i * Font.CHAR_WIDTH, screenY + 1, Font.CHAR_WIDTH - 1, 7);
            }
        }
    }

    private void paintGlyphs(String text, int screenX, int screenY, int argb, boolean dropShadow, boolean bold) {
        java.awt.Font font = bold ? TEXT_FONT.deriveFont(java.awt.Font.BOLD) : TEXT_FONT;
        graphics.setFont(font);
        int baseline = screenY + 8;
        if (dropShadow) {
            int shadow = (argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2);
            graphics.setColor(new Color(shadow, true));
            graphics.drawString(text, screenX + 1, baseline + 1);
        }
        graphics.setColor(new Color(argb, true));
        graphics.drawString(text, screenX, baseline);
    }

    private int offsetX() {
        return (int) Math.round(pose.x());
    }

    private int offsetY() {
        return (int) Math.round(pose.y());
    }

    private static float hueOf(String id) {
        // Spreads the id's hash so similar ids still get clearly different hues.
        int mixed = id.hashCode() * 0x9E3779B9;
        return (mixed >>> 16) / 65536f;
    }

    private static boolean endsWithSpace(StringBuilder text) {
        return text.length() > 0 && text.charAt(text.length() - 1) == ' ';
    }

    /** One drawString call, in screen coordinates. */
    private record TextRun(int x, int y, int width, String text) {
    }
}
