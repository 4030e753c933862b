// Stand-in (stubs/) for Forge's IEventBus: plain, only what the mod uses.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/** An event bus: listeners are added, events posted to every listener of a matching type. */
public interface IEventBus {
    /**
     * Registers the {@link SubscribeEvent} methods of {@code target}: the static ones when
     * {@code target} is a {@link Class}, otherwise the instance ones.
     */
    void register(Object target);

    /** Adds a listener; its event type is read from the consumer's type argument. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Adds a listener for an explicit event type. */
    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);

    /** Runs the listeners by priority; returns true when the event ended canceled. */
    boolean post(Event event);
}
