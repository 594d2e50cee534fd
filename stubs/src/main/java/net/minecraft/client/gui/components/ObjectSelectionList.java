package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's selection list: entries laid out in rows of the item height, without scrolling. */
public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
    private final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private E selected;

    public ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.itemHeight = itemHeight;
    }

    protected int addEntry(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public void setSelected(E entry) {
        selected = entry;
    }

    public E getSelected() {
        return selected;
    }

    public int getRowWidth() {
        return 220;
    }

    protected int scrollBarX() {
        return getX() + width - 6;
    }

    /** The entries whose rows start inside the list, laid out centred from its top. */
    private List<E> visibleEntries() {
        List<E> visible = new ArrayList<>();
        // Rows that start at or below the list's bottom are never laid out, drawn or clicked,
        // since this stub cannot scroll to them.
        for (int i = 0; i < entries.size() && i * itemHeight < height; i++) {
            E entry = entries.get(i);
            entry.x = getX() + (width - getRowWidth()) / 2;
            entry.y = getY() + i * itemHeight;
            entry.width = getRowWidth();
            entry.height = itemHeight;
            visible.add(entry);
        }
        return visible;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // This stub draws no list background and no outline around the selected entry; only each
        // visible entry's content is drawn.
        for (E entry : visibleEntries()) {
            entry.extractContent(graphics, mouseX, mouseY, entry.isMouseOver(mouseX, mouseY), delta);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        for (E entry : visibleEntries()) {
            if (entry.isMouseOver(event.x(), event.y())) {
                return entry.mouseClicked(event, doubled);
            }
        }
        return false;
    }

    public abstract static class Entry<E extends Entry<E>> {
        int x;
        int y;
        int width;
        int height;

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        boolean isMouseOver(double mouseX, double mouseY) {
            return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        }

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float delta);

        public abstract Component getNarration();

        public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
            return false;
        }
    }
}
