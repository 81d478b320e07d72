// Flutter engine stand-in: the plug-in binding, a the context, c the messenger.
package K0;

public final class a_2 {
    public final android.content.Context a;
    /**
     * Registering here only stores the handler, and nothing delivers messages, unlike Flutter's
     * messenger.
     */
    public final java.util.Map<String, O0.n_2> c;

    public a_2(android.content.Context a, java.util.Map<String, O0.n_2> c) { this.a = a; this.c = c; }
}
