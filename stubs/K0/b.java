// Flutter engine stand-in: the plug-in interface.
package K0;

public interface b {
    void onAttachedToEngine(a_2 binding);
    void onDetachedFromEngine(a_2 binding);
}
