package app.core;

public final class CGService {
    public static final Select select = new Select();

    /** Which servers the app talks to. */
    public static final class Select {
        public volatile boolean isTest;
    }
}
