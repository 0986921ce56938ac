/*
 * Stand-in for Capacitor's plugin base class: the bridge hands it the activity and loads it, and
 * it sends events to the web page's listeners, keeping a retained event until one is added.
 */
package com.getcapacitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class Plugin {
    private final Map<String, List<Consumer<JSObject>>> listeners = new HashMap<>();
    private final Map<String, List<JSObject>> retained = new HashMap<>();
    private Activity activity;

    void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public void load() {
    }

    protected void handleOnNewIntent(Intent intent) {
    }

    protected synchronized void notifyListeners(String eventName, JSObject data, boolean retainUntilConsumed) {
        List<Consumer<JSObject>> list = listeners.get(eventName);
        if (list == null) {
            if (retainUntilConsumed) retained.computeIfAbsent(eventName, k -> new ArrayList<>()).add(data);
            return;
        }
        for (Consumer<JSObject> listener : list) listener.accept(data);
    }

    synchronized void addListener(String eventName, Consumer<JSObject> listener) {
        listeners.computeIfAbsent(eventName, k -> new ArrayList<>()).add(listener);
        List<JSObject> kept = retained.remove(eventName);
        if (kept != null) for (JSObject data : kept) listener.accept(data);
    }
}
