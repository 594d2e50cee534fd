package net.minecraft.network.chat;

import net.minecraft.locale.Language;

/** Stand-in for the game's text component. */
public interface Component {
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(() -> text);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(() -> Language.get(key));
    }

    /**
     * The game's empty() returns a MutableComponent instead.
     */
    static Component empty() {
        return literal("");
    }
}
