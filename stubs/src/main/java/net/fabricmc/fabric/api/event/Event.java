// Stand-in (stubs/) for Fabric API's Event: plain, only what the mod uses.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * A list of listeners and one invoker that calls them all in registration order. The invoker is
 * built once from the live list, so listeners registered later are called too.
 */
public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    /** @param invokerFactory builds the invoker from the (live) listener list */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
