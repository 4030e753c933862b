// Stand-in (stubs/) for Forge's Event: plain, only what the mod uses.
package net.minecraftforge.eventbus.api;

/** Base of every Forge event; an event is cancelable when its class carries {@link Cancelable}. */
public class Event {
    private boolean canceled;

    public boolean isCancelable() {
        return getClass().isAnnotationPresent(Cancelable.class);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException("Event is not cancelable: " + getClass().getName());
        }
        canceled = cancel;
    }
}
