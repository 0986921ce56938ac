/*
 * Runs the app as one Capacitor activity whose only native addition is the share plugin,
 * registered into the bridge's plugin list first.
 */
package de.pridavel.app;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

/**
 * Main activity — boots the Capacitor WebView and registers our native
 * plugins before the bridge is created. No custom UI code; everything
 * lives in the WebView.
 */
public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must be called before super.onCreate() so the bridge picks it up.
        registerPlugin(ShareIntentPlugin.class);
        // The inherited startup builds the bridge from the registered plugin list.
        super.onCreate(savedInstanceState);
    }
}
