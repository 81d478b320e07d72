/*
 * Serves an app-update channel: it opens the screen for allowing installs from unknown sources,
 * reports whether this app may install packages, returns the cache directory path, and starts the
 * system installer for an APK file. onAttachedToEngine stores the context and builds the channel,
 * passing this object to it. onDetachedFromEngine clears both fields. Call names are dispatched in
 * e; a null or unrecognized name ends in result.a().
 */
package app.update;

import K0.b;

import N0.k_2;

import O0.i_2;
import O0.n_2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public final class AppUpdatePlugin implements b, n_2 {

    /**
     * Set on attach and nulled on detach; while it is null, e answers every call with the
     * NO_CONTEXT error.
     */
    public Context context;

    public i_2 channel;

    @Override
    public final void e(C0.a_2 call, k_2 result) {
        Context context = this.context;
        if (context == null) {
            result.b("NO_CONTEXT", "plugin not attached", null);
            return;
        }
        // Stays false unless startActivity returns without throwing, so a failed launch is
        // reported as false rather than as an error.
        boolean success = false;
        String method = (String)call.h;
        if (method != null) {
            if (method.equals("openInstallSettings")) {
                try {
                    Intent intent;
                    // From API 26 the setting is per app, so the screen is addressed with this
                    // app's "package:" URI; older versions only offer the global security
                    // settings.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent = new Intent(
                                "android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                                Uri.parse("package:" + context.getPackageName())
                        );
                    } else {
                        intent = new Intent("android.settings.SECURITY_SETTINGS");
                    }
                    // The context need not be an Activity, and starting an activity from a
                    // non-Activity context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    success = true;
                } catch (Exception ignored) {}
                result.c(success);
                return;
            } else if (method.equals("canInstall")) {
                // Before API 26 installing from unknown sources is not a per-app permission
                result.c(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? context.getPackageManager().canRequestPackageInstalls()
                        : true);
                return;
            } else if (method.equals("cacheDir")) {
                result.c(context.getCacheDir().getAbsolutePath());
                return;
            }
        }

        if (method != null && method.equals("install")) {
            // Arguments may be a Map or a JSONObject, and only the "path" key is read. Null
            // arguments lead to the false result below. Any other argument type, or a non-String
            // path value, throws ClassCastException out of e, because these casts sit outside the
            // try.
            Object raw = call.i;
            String path = null;
            if (raw != null) {
                if (raw instanceof Map) {
                    path = (String) ((Map<?, ?>) raw).get("path");
                } else if (raw instanceof JSONObject) {
                    path = (String) ((JSONObject) raw).opt("path");
                } else {
                    throw new ClassCastException();
                }
            }
            if (path == null || path.length() == 0) {
                result.c(false);
                return;
            }
            try {
                File file = new File(path);
                // A missing file reports false. getUriForFile throws for a file outside the
                // provider's configured paths, and the catch below turns that into false.
                if (file.exists()) {
                    // Hand the APK to the system package installer through the app's FileProvider
                    Uri uri = FileProvider.getUriForFile(
                            context,
                            context.getPackageName() + ".fileprovider",
                            file
                    );
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // Lets the installer read the content URI, which it could not open otherwise.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    success = true;
                }
            } catch (Exception ignored) {}
            result.c(success);
            return;
        }
        result.a();
    }

    @Override
    public final void onAttachedToEngine(K0.a_2 binding) {
        this.context = binding.a;
        this.channel = new i_2(binding.c, "orderball/app_update", 1);
        channel.b(this);
    }

    @Override
    public final void onDetachedFromEngine(K0.a_2 binding) {
        // Hands null to the same method that received this object on attach. Clearing the context
        // makes any later call to e fail with NO_CONTEXT.
        if (this.channel != null) this.channel.b(null);
        this.channel = null;
        this.context = null;
    }
}
