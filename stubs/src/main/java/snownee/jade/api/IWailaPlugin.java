// Stand-in (stubs/) for Jade's IWailaPlugin: plain, only what the mod uses.
package snownee.jade.api;

/** A Jade plugin: registers its tooltip providers on the client. */
public interface IWailaPlugin {
    default void registerClient(IWailaClientRegistration registration) {
    }
}
