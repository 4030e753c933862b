/*
 * Holds the one active platform service in a static field; set must be called before any get.
 */
package com.zennotix.casino.platform;

/** Acceso al servicio de plataforma. */
public final class Platform {

    private static CasinoPlatform current;

    private Platform() {}

    /**
     * A later call replaces the earlier platform.
     */
    public static void set(CasinoPlatform platform) {
        current = platform;
    }

    public static CasinoPlatform get() {
        if (current == null) {
            throw new IllegalStateException("La plataforma no se ha inicializado todavia");
        }
        return current;
    }
}
