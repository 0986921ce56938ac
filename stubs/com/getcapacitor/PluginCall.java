/*
 * Stand-in for Capacitor's plugin call: one call from the web page, whose result goes back to the
 * caller's callback.
 */
package com.getcapacitor;

import java.util.function.Consumer;

public class PluginCall {
    private final Consumer<JSObject> callback;

    public PluginCall(Consumer<JSObject> callback) {
        this.callback = callback;
    }

    public void resolve(JSObject data) {
        callback.accept(data);
    }

    public void resolve() {
        resolve(new JSObject());
    }
}
