/*
 * Tests the ShareIntent plugin through MainActivity under Robolectric. launch builds the activity
 * from an intent, stores it in app and takes the payload, so it must run before call, which
 * resolves plugin methods through that activity's bridge and blocks on the result. The tests cover
 * the plain-start payload, copying into cache/shared, a single take, keeping a warm-start share
 * for a later listener, clear, counting only successful copies, and naming through a content
 * provider.
 */
package de.pridavel.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class ShareIntentPluginTest {
    /**
     * Three bytes, so the size expected for a copy is 3.
     */
    private static final byte[] BYTES = {1, 2, 3};
    private ActivityController<MainActivity> app;

    /**
     * Each call rewrites target/doc.txt, relative to the working directory, so the same content
     * can be shared more than once in a test.
     */
    private static Uri file() throws Exception {
        File file = new File("target/doc.txt");
        Files.write(file.toPath(), BYTES);
        return Uri.fromFile(file);
    }

    private static Intent send(Uri uri) {
        return new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri);
    }

    private static Intent sendMultiple(List<Uri> uris) {
        // Copies into an ArrayList because the extra needs one, and List.of and nCopies give other
        // list types.
        return new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(uris));
    }

    private JSONArray files(Intent intent) throws Exception {
        return launch(intent).getJSONArray("files");
    }

    private JSObject launch(Intent intent) throws Exception {
        // setup takes the activity through creation and resume, so the plugin is loaded and has
        // seen the launch intent before take is called.
        app = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return call("take");
    }

    private JSObject call(String method) throws Exception {
        CompletableFuture<JSObject> result = new CompletableFuture<>();
        app.get().getBridge().callPluginMethod("ShareIntent", method, new PluginCall(result::complete));
        return result.get();
    }

    private static String stored(JSONArray files, int i) throws Exception {
        return new File(files.getJSONObject(i).getString("path")).getName();
    }

    @Test
    public void plainStartGivesEmptyPayload() throws Exception {
        // A non-share start still gives every key, with empty values rather than missing ones.
        assertEquals("{\"files\":[],\"title\":\"\",\"text\":\"\"}", launch(new Intent(Intent.ACTION_MAIN)).toString());
    }

    @Test
    public void coldStartShareIsCopiedAndTakenOnce() throws Exception {
        JSObject payload = launch(send(file()).putExtra(Intent.EXTRA_SUBJECT, "S").putExtra(Intent.EXTRA_TEXT, "T"));
        assertEquals("S T", payload.getString("title") + " " + payload.getString("text"));
        JSObject f = (JSObject) payload.getJSONArray("files").get(0);
        File copy = new File(f.getString("path"));
        assertEquals(new File(app.get().getCacheDir(), "shared"), copy.getParentFile());
        assertArrayEquals(BYTES, Files.readAllBytes(copy.toPath()));
        assertEquals("doc.txt application/octet-stream 3", f.getString("name") + " " + f.getString("mime") + " " + f.getLong("size"));
        // The first take consumed the share, so a second take finds no files.
        assertEquals(0, call("take").getJSONArray("files").length());
    }

    @Test
    public void warmStartShareIsKeptUntilListenerTakesIt() throws Exception {
        launch(new Intent(Intent.ACTION_MAIN));
        // A share delivered to the running activity, the warm start.
        app.newIntent(send(file()));
        call("take"); // runs after the copy
        JSObject[] event = new JSObject[1];
        // The stub plugin hands retained events to a listener inside addListener, so event[0] is
        // already set when the next line reads it; this shows that take did not consume the warm
        // share.
        app.get().getBridge().addListener("ShareIntent", "shareReceived", e -> event[0] = e);
        assertEquals(1, event[0].getJSONArray("files").length());
    }

    @Test
    public void clearDeletesCopies() throws Exception {
        launch(send(file()));
        call("clear");
        // list() gives null for a missing folder, so this also requires clear to leave
        // cache/shared in place.
        assertEquals(0, new File(app.get().getCacheDir(), "shared").list().length);
    }

    @Test
    public void onlySuccessfulCopiesCountUpToTwenty() throws Exception {
        Uri good = file();
        // A file inside the app's own files folder, which the expected result shows is not copied.
        Uri own = Uri.fromFile(Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "own").toPath(), BYTES).toFile());
        // Good, missing, own, good: only the two good ones are copied, and the second is prefixed
        // 1, not 3, so the index counts successful copies rather than positions in the intent.
        JSONArray files = files(sendMultiple(List.of(good, Uri.fromFile(new File("/missing")), own, good)));
        assertEquals("0-doc.txt 1-doc.txt", stored(files, 0) + " " + stored(files, 1));
        assertEquals(2, files.length());
        // Twenty-one shares of the same file give twenty entries.
        assertEquals(20, files(sendMultiple(Collections.nCopies(21, good))).length());
    }

    @Test
    public void namesComeFromProviderOrFallBack() throws Exception {
        Robolectric.setupContentProvider(NamingProvider.class, "test.share");
        // The query parameter decodes to a/b:c.pdf; the stored copy replaces / and : with _,
        // giving 0-a_b_c.pdf, while name keeps the original.
        Uri named = Uri.parse("content://test.share/x?name=a%2Fb%3Ac.pdf");
        // No name parameter, so the provider returns a null display name and the plugin falls back
        // to Datei-1.
        Uri unnamed = Uri.parse("content://test.share");
        for (Uri uri : new Uri[]{named, unnamed}) {
            // The shadow resolver has to be given the content to return when these content URIs
            // are opened.
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(BYTES));
        }
        JSONArray files = files(send(named));
        assertEquals("a/b:c.pdf 0-a_b_c.pdf", files.getJSONObject(0).getString("name") + " " + stored(files, 0));
        assertEquals("Datei-1", files(send(unnamed)).getJSONObject(0).getString("name"));
        // The provider's query ran on a thread other than the test's, so the name lookup happens
        // off the calling thread.
        assertNotEquals(Thread.currentThread(), NamingProvider.caller);
    }

    /** Names each URI by its name parameter. */
    public static class NamingProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance, and the test reads this after
         * the call.
         */
        static Thread caller;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            caller = Thread.currentThread();
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getQueryParameter("name")});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
