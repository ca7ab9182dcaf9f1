package app.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The app's services by name; the app registers them as it starts. */
public final class ServiceLocator {
    private static final Map<String, Object> services = new ConcurrentHashMap<>();

    public static void register(String name, Object service) {
        services.put(name, service);
    }

    public static <T> T getService(String name, Class<T> type) {
        return type.cast(services.get(name));
    }
}
