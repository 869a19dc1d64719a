/*
 * Holds a static, ordered list of conduit handlers that starts with one EnderIOHandler, added when
 * the class loads; register appends more.
 */
package com.cysaza.re_endergy.handler;

import java.util.ArrayList;
import java.util.List;

public class ConduitHandlerRegistry {
    private static final List<IConduitHandler> HANDLERS = new ArrayList<>();

    static {
        register(new EnderIOHandler());
    }

    public static void register(IConduitHandler handler) {
        HANDLERS.add(handler);
    }

    public static List<IConduitHandler> getHandlers() {
        return HANDLERS;
    }
}
