package net.minecraft.network.chat;

/** Stand-in for the game's text style: a font and a colour. */
public record Style(FontDescription font, Integer color) {
    public static final Style EMPTY = new Style(null, null);

    public Style withFont(FontDescription font) {
        return new Style(font, color);
    }

    public Style withColor(int color) {
        return new Style(font, color);
    }
}
