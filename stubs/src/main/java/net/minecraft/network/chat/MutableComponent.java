// Stand-in for Minecraft's mutable text component.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;

public final class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting formatting;

    public MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    @Override
    public ComponentContents getContents() {
        return contents;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    public ChatFormatting getFormatting() {
        return formatting;
    }

    public MutableComponent withStyle(ChatFormatting formatting) {
        // Keeps only the last formatting passed; the game merges each ChatFormatting into the
        // style, so red then bold gives bold red text.
        this.formatting = formatting;
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(contents.text());
        siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(contents);
        copy.formatting = formatting;
        // Siblings are copied deeply here; the game's copy() only copies the sibling list and
        // shares its entries.
        siblings.forEach(sibling -> copy.append(sibling.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MutableComponent c && c.contents.equals(contents) && c.formatting == formatting
                && c.siblings.equals(siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(contents, formatting, siblings);
    }

    @Override
    public String toString() {
        return getString();
    }
}
