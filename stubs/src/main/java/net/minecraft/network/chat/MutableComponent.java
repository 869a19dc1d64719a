// Stand-in for Minecraft's mutable chat component: literal text, or a translation key with arguments.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final Set<ChatFormatting> style = EnumSet.noneOf(ChatFormatting.class);

    MutableComponent(String text, Object[] args) { this.text = text; this.args = args; }

    public String getKey() { return args == null ? null : text; }
    public Set<ChatFormatting> getStyle() { return style; }

    /**
     * Formats only accumulate here; in Minecraft a later colour replaces an earlier one and RESET
     * clears the style.
     */
    public MutableComponent withStyle(ChatFormatting... formats) { style.addAll(Arrays.asList(formats)); return this; }
    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent append(String text) { return append(Component.literal(text)); }

    public String getString() {
        StringBuilder sb = new StringBuilder(args == null ? text : Language.getInstance().format(text, args));
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override public String toString() { return getString(); }
}
