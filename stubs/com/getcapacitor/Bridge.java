/*
 * Stand-in for Capacitor's bridge: creates and loads the registered plugins, hands new intents on
 * to them, and plays the web page's side.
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

    Bridge(Activity activity, List<Class<? extends Plugin>> pluginClasses) throws ReflectiveOperationException {
        for (Class<? extends Plugin> pluginClass : pluginClasses) {
            Plugin plugin = pluginClass.getDeclaredConstructor().newInstance();
            plugin.setActivity(activity);
            plugins.put(pluginClass.getAnnotation(CapacitorPlugin.class).name(), plugin);
            plugin.load();
        }
    }

    /** As the page's Capacitor.Plugins[pluginName][methodName]() does. */
    public void callPluginMethod(String pluginName, String methodName, PluginCall call) throws ReflectiveOperationException {
        Plugin plugin = plugins.get(pluginName);
        Method method = plugin.getClass().getMethod(methodName, PluginCall.class);
        if (!method.isAnnotationPresent(PluginMethod.class)) throw new NoSuchMethodException(methodName);
        // This stub runs the method right away on the caller's thread, whereas Capacitor's bridge
        // posts plugin calls to its own handler thread.
        method.invoke(plugin, call);
    }

    /** As the page's Capacitor.Plugins[pluginName].addListener(eventName, listener) does. */
    public void addListener(String pluginName, String eventName, Consumer<JSObject> listener) {
        plugins.get(pluginName).addListener(eventName, listener);
    }

    void onNewIntent(Intent intent) {
        for (Plugin plugin : plugins.values()) plugin.handleOnNewIntent(intent);
    }
}
