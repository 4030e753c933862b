// Stand-in (stubs/) for Jade's ITooltip: plain, only what the mod uses.
package snownee.jade.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** The tooltip being built: records each line added, in order. */
public final class ITooltip {
    private final List<Component> lines = new ArrayList<>();

    public void add(Component line) {
        lines.add(line);
    }

    public List<Component> getLines() {
        return lines;
    }
}
