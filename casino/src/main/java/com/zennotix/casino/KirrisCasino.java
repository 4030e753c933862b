package com.zennotix.casino;

import com.zennotix.casino.config.CasinoConfig;
import com.zennotix.casino.economy.CasinoMaterials;

import java.nio.file.Path;

/**
 * Identifiants partages.
 */
public final class KirrisCasino {
    public static final String MODID = "kirriscasino";
    public static final String NAME = "Zennotix's Casino";

    private KirrisCasino() {
    }

    /**
     * Point d'entree commun : charge la config partagee puis la table des materiaux acceptes.
     */
    public static void init(Path configDir) {
        // Config loads first because the material table is rebuilt from the values it reads.
        CasinoConfig.load(configDir);
        CasinoMaterials.reloadFromConfig();
    }
}
