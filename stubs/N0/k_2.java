// Flutter engine stand-in: the reply to a method call.
package N0;

public interface k_2 {
    void a();
    void b(String code, String message, Object details);
    void c(Object value);
}
