/*
 * Declares six no-argument methods: three return boolean, three return nothing.
 */
package unnamed;

public interface cu {
    boolean b();

    void c();

    void clear();

    void d();

    boolean e();

    boolean isRunning();
}
