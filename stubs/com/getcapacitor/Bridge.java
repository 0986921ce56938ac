/*
 * Stand-in for Capacitor's bridge: creates and loads the registered plugins and plays the web
 * page's side of the bridge, calling plugin methods by name and adding event listeners.
 */
package com.getcapacitor;

import android.app.Activity;
import android.content.Intent;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class Bridge {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    Bridge(Activity activity, List<Class<? extends Plugin>> pluginClasses) {
        for (Class<? extends Plugin> pluginClass : pluginClasses) {
            Plugin plugin;
            try {
                plugin = pluginClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + pluginClass, e);
            }
            plugin.setActivity(activity);
            plugins.put(pluginClass.getAnnotation(CapacitorPlugin.class).name(), plugin);
            plugin.load();
        }
    }

    /** Calls the plugin's @PluginMethod as the web page does: Capacitor.Plugins[pluginName][methodName](). */
    public void callPluginMethod(String pluginName, String methodName, PluginCall call) {
        Plugin plugin = plugin(pluginName);
        try {
            Method method = plugin.getClass().getMethod(methodName, PluginCall.class);
            if (!method.isAnnotationPresent(PluginMethod.class)) {
                throw new IllegalArgumentException(methodName + " is no plugin method");
            }
            method.invoke(plugin, call);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot call " + pluginName + "." + methodName, e);
        }
    }

    /** Adds a listener for the plugin's event as the web page does with addListener(eventName, ...). */
    public void addListener(String pluginName, String eventName, Consumer<JSObject> listener) {
        plugin(pluginName).addListener(eventName, listener);
    }

    void onNewIntent(Intent intent) {
        for (Plugin plugin : plugins.values()) plugin.handleOnNewIntent(intent);
    }

    private Plugin plugin(String pluginName) {
        Plugin plugin = plugins.get(pluginName);
        if (plugin == null) throw new IllegalArgumentException("no plugin " + pluginName);
        return plugin;
    }
}
