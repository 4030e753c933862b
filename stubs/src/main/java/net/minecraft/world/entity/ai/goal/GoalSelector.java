// Stand-in (stubs/) for Minecraft's GoalSelector: plain, only what the mod uses.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** A mob's goals by priority; at most one goal runs at a time (the first that can). */
public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();
    private Entry running;

    public void addGoal(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(Entry::priority));
    }

    public void tick() {
        if (running != null && !running.goal().canContinueToUse()) {
            running.goal().stop();
            running = null;
        }
        if (running == null) {
            for (Entry entry : goals) {
                if (entry.goal().canUse()) {
                    running = entry;
                    entry.goal().start();
                    break;
                }
            }
        }
        if (running != null) {
            running.goal().tick();
        }
    }

    private record Entry(int priority, Goal goal) {
    }
}
