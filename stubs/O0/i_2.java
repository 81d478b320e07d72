// Flutter engine stand-in: the method channel.
package O0;

import java.util.Map;

public final class i_2 {
    private final Map<String, n_2> messenger;
    private final String name;

    public i_2(Map<String, n_2> messenger, String name, int unused) { this.messenger = messenger; this.name = name; }

    // null clears it
    public void b(n_2 handler) { messenger.put(name, handler); }
}
