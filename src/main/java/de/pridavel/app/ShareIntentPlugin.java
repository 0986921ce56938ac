/*
 * Turns share intents into one pending payload that the web layer pulls with take() or receives as
 * a shareReceived event. capture() runs from load() on cold start and from handleOnNewIntent() on
 * warm start. Each run replaces the pending payload, copies up to MAX_FILES streams into
 * cache/shared, and changes the intent action to ACTION_MAIN. take() hands the payload out once;
 * clear() deletes the copied files, which otherwise stay until a later share with the same index
 * and name overwrites them.
 */
package de.pridavel.app;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Receives attachments shared INTO the app from other Android apps via the system
 * share sheet (ACTION_SEND / ACTION_SEND_MULTIPLE) and hands them to the WebView.
 *
 * Shared content arrives as content:// URIs; this plugin copies them into the app
 * cache (readable as a plain path by the web layer), then emits a normalized
 * { files: [{path,name,mime,size}], title, text } payload.
 */
@CapacitorPlugin(name = "ShareIntent")
public class ShareIntentPlugin extends Plugin {

    /**
     * Checked against bytes actually read, not a reported size, so the copy aborts as soon as the
     * running total passes 104,857,600.
     */
    private static final long MAX_BYTES = 100 * 1024 * 1024; // 100 MB per shared file
    /**
     * Only successful copies count; a failed URI does not use up a slot.
     */
    private static final int MAX_FILES = 20;
    /**
     * Null once take() has consumed it; a second share before take() replaces it.
     */
    private JSObject pending = null;
    /** Runs captures and take() in order, off the UI thread. */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    public void load() {
        // Cold start: the launching intent may already carry a share payload.
        Intent i = getActivity().getIntent();
        // No event fires here, so on cold start the web layer has to call take() to get the
        // payload.
        if (i != null) worker.execute(() -> capture(i));
    }

    @Override
    protected void handleOnNewIntent(Intent intent) {
        super.handleOnNewIntent(intent);
        // After a true capture pending is never null, and the true flag asks Capacitor to keep the
        // event until a listener consumes it.
        worker.execute(() -> {
            if (capture(intent) && pending != null) {
                // Warm start: notify listeners right away.
                notifyListeners("shareReceived", pending, true);
            }
        });
    }

    /** Returns the pending share payload (or an empty one) and clears it. */
    @PluginMethod
    public void take(PluginCall call) {
        worker.execute(() -> {
            JSObject out = pending != null ? pending : empty();
            pending = null; // single-shot: consumed by the web layer
            call.resolve(out);
        });
    }

    /** Discard the cached shared files. */
    @PluginMethod
    public void clear(PluginCall call) {
        File[] kids = sharedDir().listFiles();
        // The payload's paths point at these files, so call this only after the web layer has read
        // them.
        if (kids != null) for (File k : kids) k.delete();
        call.resolve();
    }

    private boolean capture(Intent intent) {
        String action = intent.getAction();
        boolean send = Intent.ACTION_SEND.equals(action);
        boolean sendMulti = Intent.ACTION_SEND_MULTIPLE.equals(action);
        // Any other action, including an intent already changed to ACTION_MAIN, leaves pending
        // untouched.
        if (!send && !sendMulti) return false;

        List<Uri> uris = new ArrayList<>();
        if (send) {
            Uri u = streamExtra(intent);
            if (u != null) uris.add(u);
        } else {
            ArrayList<Uri> list = streamListExtra(intent);
            if (list != null) uris.addAll(list);
        }

        JSObject out = empty();
        out.put("title", nonNull(intent.getStringExtra(Intent.EXTRA_SUBJECT)));
        out.put("text", nonNull(intent.getStringExtra(Intent.EXTRA_TEXT)));
        JSArray files = new JSArray();
        int n = 0;
        File cache = sharedDir();
        for (Uri u : uris) {
            // Example: with 25 URIs that all copy, files 0 to 19 are kept and the rest are
            // ignored.
            if (n >= MAX_FILES) break;
            // n counts only successes, so file prefixes stay contiguous even when a URI in between
            // fails.
            JSObject f = copyToCache(u, cache, n);
            if (f != null) { files.put(f); n++; }
        }
        out.put("files", files);
        pending = out;
        // Consume the intent so it isn't captured again.
        intent.setAction(Intent.ACTION_MAIN);
        return true;
    }

    @SuppressWarnings("deprecation")
    private static Uri streamExtra(Intent i) {
        // API 33 added the typed getter; older releases only have the untyped one.
        if (Build.VERSION.SDK_INT >= 33)
            return i.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        return i.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @SuppressWarnings("deprecation")
    private static ArrayList<Uri> streamListExtra(Intent i) {
        if (Build.VERSION.SDK_INT >= 33)
            return i.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class);
        return i.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    /** Stream the content URI into the app cache; return {path,name,mime,size} or null. */
    private JSObject copyToCache(Uri uri, File dir, int idx) {
        ContentResolver cr = getContext().getContentResolver();
        String name = displayName(cr, uri, idx);
        String mime = cr.getType(uri);
        // The index prefix keeps names apart, and unsafe characters become underscores: a shared
        // a/b:c.pdf at index 2 is stored as 2-a_b_c.pdf, while the payload keeps the raw name.
        File out = new File(dir, idx + "-" + name.replaceAll("[^A-Za-z0-9._ -]", "_"));
        long total = 0;
        try (InputStream in = cr.openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            // openInputStream can return null; throwing sends that case into the cleanup below.
            if (in == null) throw new IOException("no stream");
            if (isPrivate(uri)) throw new IOException("private");
            byte[] buf = new byte[64 * 1024];
            int r;
            while ((r = in.read(buf)) > 0) {
                total += r;
                if (total > MAX_BYTES) throw new IOException("too large");
                os.write(buf, 0, r);
            }
        } catch (Exception e) {
            out.delete();
            return null;
        }
        JSObject f = new JSObject();
        f.put("path", out.getAbsolutePath());
        f.put("name", name);
        f.put("mime", mime != null ? mime : "application/octet-stream");
        // The bytes actually copied, not a size the provider reported.
        f.put("size", total);
        return f;
    }

    /** A file in this app's data dir or a URI of its own provider. */
    private boolean isPrivate(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme()))
            return new File(uri.getPath()).getCanonicalPath().startsWith(getContext().getDataDir().getCanonicalPath() + "/");
        ProviderInfo p = getContext().getPackageManager().resolveContentProvider(nonNull(uri.getAuthority()), 0);
        return p != null && getContext().getPackageName().equals(p.packageName);
    }

    private static String displayName(ContentResolver cr, Uri uri, int idx) {
        try (Cursor c = cr.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                String s = c.getString(0);
                if (s != null && !s.isEmpty()) return s;
            }
        } catch (Exception ignored) {}
        String seg = uri.getLastPathSegment();
        // Fallback numbering is 1-based: idx 0 gives Datei-1.
        return (seg != null && !seg.isEmpty()) ? seg : ("Datei-" + (idx + 1));
    }

    private File sharedDir() {
        File d = new File(getContext().getCacheDir(), "shared");
        // A failed mkdirs is not checked here; the later FileOutputStream then throws and that
        // file is skipped.
        if (!d.exists()) d.mkdirs();
        return d;
    }

    private static JSObject empty() {
        JSObject o = new JSObject();
        o.put("files", new JSArray());
        o.put("title", "");
        o.put("text", "");
        return o;
    }

    private static String nonNull(String s) {
        return s != null ? s : "";
    }
}
