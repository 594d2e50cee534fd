package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;

/** Stand-in for the game's draw buffers: text is kept as what was drawn, not as vertices. */
public interface MultiBufferSource {
    void addText(Font.Drawn text);

    class BufferSource implements MultiBufferSource {
        private final List<Font.Drawn> batch = new ArrayList<>();
        /** What the batches ended in this frame drew; the renderer clears it when a frame begins. */
        public final List<Font.Drawn> drawn = new ArrayList<>();

        @Override
        public void addText(Font.Drawn text) {
            batch.add(text);
        }

        public void endBatch() {
            drawn.addAll(batch);
            batch.clear();
        }
    }
}
