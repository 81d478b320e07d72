/*
 * Drives the update plug-in through its method-call handler under Robolectric, without a Flutter
 * engine. Each instance attaches the plug-in to a binding whose map collects the handler it
 * registers. call wraps a method name and its arguments in a call object, then turns whichever
 * reply callback fires into a value or a marker string. started pops the next activity launch
 * recorded by the application. Example reuses these helpers, steered by system properties, to
 * print the replies and launches for a chosen list of calls.
 */
package app.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AppUpdatePluginTest {
    private final AppUpdatePlugin plugin = new AppUpdatePlugin();
    private final K0.a_2 binding = new K0.a_2(RuntimeEnvironment.getApplication(), new HashMap<>());
    private final O0.n_2 handler;

    {
        plugin.onAttachedToEngine(binding);
        // This takes the first value in the map, so it relies on attach registering one handler;
        // with none, next throws.
        handler = binding.c.values().iterator().next();
    }

    private Object call(String method, Object arguments) {
        // A one-element array lets the anonymous reply write back. It is read as soon as e
        // returns, so an answer that comes later leaves null.
        Object[] reply = {null};
        handler.e(new C0.a_2(method, arguments), new N0.k_2() {
            public void a() { reply[0] = "not implemented"; }
            public void b(String code, String message, Object details) { reply[0] = "error " + code; }
            public void c(Object value) { reply[0] = value; }
        });
        return reply[0];
    }

    static String started() {
        // Each read consumes one recorded launch and gives null once none are left; flags print in
        // hex, e.g. 0x10000000 for a new-task launch.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null ? null
                : i.getAction() + " " + i.getData() + " " + i.getType() + " 0x" + Integer.toHexString(i.getFlags());
    }

    @Test
    public void detachClearsHandlerAndContext() {
        plugin.onDetachedFromEngine(binding);
        // The handler fetched before detach still answers, but with an error, since the context is
        // gone.
        assertFalse(binding.c.containsValue(plugin));
        assertEquals("error NO_CONTEXT", call("cacheDir", null));
    }

    @Test
    public void openInstallSettings() {
        assertEquals(true, call("openInstallSettings", null));
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES package:app.update null 0x10000000", started());
        // Once no activity resolves the intent, Robolectric throws on launch and the plug-in
        // answers false.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(false, call("openInstallSettings", null));
    }

    @Test
    public void canInstall() {
        // Robolectric's package manager refuses install requests by default.
        assertEquals(false, call("canInstall", null));
        shadowOf(binding.a.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(true, call("canInstall", null));
    }

    @Test
    public void cacheDir() {
        assertEquals(binding.a.getCacheDir().getAbsolutePath(), call("cacheDir", null));
    }

    @Test
    public void install() throws Exception {
        File apk = new File(binding.a.getCacheDir(), "a.apk");
        apk.createNewFile();
        assertEquals(true, call("install", Map.of("path", apk.getPath())));
        // 0x10000001 is new task plus a read-URI grant, and the cache file is exposed as a content
        // URI.
        assertEquals("android.intent.action.VIEW content://app.update.fileprovider/cache/a.apk "
                + "application/vnd.android.package-archive 0x10000001", started());
        assertEquals(true, call("install", new JSONObject().put("path", apk.getPath())));
        // Null arguments, an empty path, a missing file and a directory outside the cache all give
        // false, not an error.
        for (Object arguments : new Object[] {null, Map.of("path", ""), Map.of("path", apk + ".part"),
                Map.of("path", binding.a.getFilesDir().getPath())}) {
            assertEquals(false, call("install", arguments));
        }
        // A bare string is not read as a map, and the exception escapes through call.
        assertThrows(ClassCastException.class, () -> call("install", "a.apk"));
    }

    @Test
    public void otherMethodsAreNotImplemented() {
        assertEquals("not implemented", call("update", null));
        assertEquals("not implemented", call(null, null));
    }

    // The start (see README), which the test run skips: it does the Flutter engine's part.
    @RunWith(RobolectricTestRunner.class)
    public static class Example {
        @Test
        public void run() throws Exception {
            AppUpdatePluginTest engine = new AppUpdatePluginTest();
            // A real file is copied into the cache first; with no property the path stays empty
            // and install is refused.
            String path = System.getProperty("apk", "");
            File apk = new File(path), copy = new File(engine.binding.a.getCacheDir(), apk.getName());
            if (apk.isFile()) path = Files.copy(apk.toPath(), copy.toPath()).toString();
            // An empty property splits into one empty method name.
            for (String method : System.getProperty("calls", "").split(",")) {
                Object arguments = method.equals("install") ? Map.of("path", path) : null;
                System.out.println(method + ": " + engine.call(method, arguments));
                // This drains every launch a call caused, so none shows up under the next call.
                for (String s; (s = started()) != null; ) System.out.println("  started " + s);
            }
            engine.plugin.onDetachedFromEngine(engine.binding);
        }
    }
}
