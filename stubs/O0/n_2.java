// Flutter engine stand-in: the method call handler.
package O0;

public interface n_2 {
    void e(C0.a_2 call, N0.k_2 result);
}
