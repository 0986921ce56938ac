/*
 * Runs MainActivity under Robolectric with an ACTION_SEND_MULTIPLE intent built from the share,
 * title and text system properties. It then calls the ShareIntent plugin through the bridge the
 * way the page would, printing each result. take runs twice, a later single share arrives through
 * newIntent and the shareReceived listener, and clear is checked by counting what is left in
 * cache/shared.
 */
package de.pridavel.app;

import android.content.Intent;
import android.net.Uri;

import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

/** Plays the share sheet and the web page: -Dshare=FILE[,FILE...] [-Dtitle=...] [-Dtext=...] */
@RunWith(RobolectricTestRunner.class)
public class ShareExample {
    @Test
    public void run() throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        // With no share property, "" splits into one empty name, and new File("") resolves to the
        // working directory, so the list is never empty.
        for (String name : System.getProperty("share", "").split(",")) {
            uris.add(Uri.fromFile(new File(name).getAbsoluteFile()));
        }
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                        .putExtra(Intent.EXTRA_SUBJECT, System.getProperty("title"))
                        .putExtra(Intent.EXTRA_TEXT, System.getProperty("text"))).setup();
        Bridge bridge = app.get().getBridge();
        System.out.println("take: " + call(bridge, "take"));
        // Shows what the first take left behind for a second caller.
        System.out.println("take again: " + call(bridge, "take"));
        CompletableFuture<JSObject> received = new CompletableFuture<>();
        // The listener is added before the new intent, so the future receives the event;
        // received.get() then blocks until the plugin sends it.
        bridge.addListener("ShareIntent", "shareReceived", received::complete);
        app.newIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0)));
        System.out.println("shareReceived: " + received.get());
        call(bridge, "clear");
        System.out.println("clear: " + new File(app.get().getCacheDir(), "shared").list().length + " files left in cache/shared");
    }

    /**
     * Turns the callback-based call into a blocking one; get() waits until the plugin resolves, so
     * a method that never resolves hangs here.
     */
    private static JSObject call(Bridge bridge, String method) throws Exception {
        CompletableFuture<JSObject> result = new CompletableFuture<>();
        bridge.callPluginMethod("ShareIntent", method, new PluginCall(result::complete));
        return result.get();
    }
}
