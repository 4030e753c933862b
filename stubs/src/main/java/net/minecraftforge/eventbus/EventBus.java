// Stand-in (stubs/) for Forge's EventBus: plain, only what the mod uses.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The bus behind {@code MinecraftForge.EVENT_BUS} and each mod bus. A listener receives every
 * posted event that is an instance of its event type; listeners run by priority, then in the order
 * they were added. Once an event is canceled the remaining listeners are skipped.
 */
public class EventBus implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, Consumer<Event> handler) {}

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        for (Method method : owner.getMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || Modifier.isStatic(method.getModifiers()) != statics) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + method
                        + " must take exactly one Event parameter");
            }
            Object receiver = statics ? null : target;
            add(params[0], subscribe.priority(), event -> invoke(method, receiver, event));
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
        if (type == TypeResolver.Unknown.class) {
            throw new IllegalArgumentException("Cannot tell the event type of listener " + listener);
        }
        addTyped(type, EventPriority.NORMAL, listener);
    }

    @Override
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
        addTyped(eventType, EventPriority.NORMAL, listener);
    }

    @SuppressWarnings("unchecked")
    private void addTyped(Class<?> type, EventPriority priority, Consumer<?> listener) {
        add(type, priority, (Consumer<Event>) listener);
    }

    private synchronized void add(Class<?> type, EventPriority priority, Consumer<Event> handler) {
        listeners.add(new Listener(type, priority, handler));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (EventPriority priority : EventPriority.values()) {
            for (Listener listener : snapshot) {
                if (listener.priority() != priority || !listener.type().isInstance(event)) {
                    continue;
                }
                // Returns as soon as a listener finds the event canceled, so no later listener
                // runs at all; Forge's bus instead goes on to the listeners marked to receive
                // canceled events.
                if (event.isCanceled()) {
                    return true;
                }
                listener.handler().accept(event);
            }
        }
        return event.isCanceled();
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot call listener " + method, e);
        }
    }
}
