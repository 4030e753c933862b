// Stand-in (stubs/) for Minecraft's AdvancementProgress: plain, only what the mod uses.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One player's progress on one advancement: which criteria are done. */
public class AdvancementProgress {
    private final Map<String, Boolean> criteria = new LinkedHashMap<>();

    public AdvancementProgress(List<String> criteria) {
        for (String name : criteria) {
            this.criteria.put(name, false);
        }
    }

    /** Done when every criterion is (and there is at least one). */
    public boolean isDone() {
        return !criteria.isEmpty() && !criteria.containsValue(false);
    }

    /** Marks a criterion done; false when unknown or already done. */
    public boolean grantProgress(String criterion) {
        if (Boolean.FALSE.equals(criteria.get(criterion))) {
            criteria.put(criterion, true);
            return true;
        }
        return false;
    }

    public Iterable<String> getRemainingCriteria() {
        List<String> left = new ArrayList<>();
        criteria.forEach((name, done) -> {
            if (!done) {
                left.add(name);
            }
        });
        return left;
    }
}
