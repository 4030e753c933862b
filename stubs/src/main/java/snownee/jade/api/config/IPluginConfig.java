// Stand-in (stubs/) for Jade's IPluginConfig: plain, only what the mod uses.
package snownee.jade.api.config;

/** Jade's per-plugin settings; the mod reads none. */
public interface IPluginConfig {
}
