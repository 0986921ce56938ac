package de.pridavel.app;

import android.content.Intent;
import android.net.Uri;

import com.getcapacitor.Bridge;
import com.getcapacitor.PluginCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays the share sheet and the web page around the app:
 * mvn -q test -Dtest=ShareExample -Dshare=FILE[,FILE...] [-Dtitle=...] [-Dtext=...]
 */
@RunWith(RobolectricTestRunner.class)
public class ShareExample {
    @Test
    public void run() throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String name : System.getProperty("share", "").split(",")) {
            uris.add(Uri.fromFile(new File(name).getAbsoluteFile()));
        }
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                        .putExtra(Intent.EXTRA_SUBJECT, System.getProperty("title"))
                        .putExtra(Intent.EXTRA_TEXT, System.getProperty("text"))).setup();
        Bridge bridge = app.get().getBridge();
        bridge.callPluginMethod("ShareIntent", "take", new PluginCall(r -> System.out.println("take: " + r)));
        bridge.callPluginMethod("ShareIntent", "take", new PluginCall(r -> System.out.println("take again: " + r)));
        app.newIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0)));
        bridge.addListener("ShareIntent", "shareReceived", e -> System.out.println("shareReceived: " + e));
        File shared = new File(app.get().getCacheDir(), "shared");
        bridge.callPluginMethod("ShareIntent", "clear",
                new PluginCall(r -> System.out.println("clear: " + shared.list().length + " files left in cache/shared")));
    }
}
