package app.runtime;

public final class RuntimeFlags {
    /** Stats reports are on unless turned off. */
    public static volatile boolean statsEnabled = true;
}
