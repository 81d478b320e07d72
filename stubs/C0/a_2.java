// Flutter engine stand-in: the method call, h its name, i its arguments.
package C0;

public final class a_2 {
    public final Object h, i;

    public a_2(Object h, Object i) { this.h = h; this.i = i; }
}
