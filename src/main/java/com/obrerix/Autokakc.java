/*
 * Logs one message when the mod is initialized; it does nothing else.
 */
package com.obrerix;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Autokakc implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("autokakc");

    @Override
    public void onInitialize() {
        LOGGER.info("autokakc 적용됨");
    }
}
