package app.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/** Hands each event to the subscriber of its type, on the posting thread. */
public final class EventDispatcher {
    private final Map<Class<?>, Consumer<Object>> subscribers = new ConcurrentHashMap<>();

    /** One subscriber a type: a new one takes the place of the one before. */
    @SuppressWarnings("unchecked")
    public <T> void subscribe(Class<T> type, Consumer<? super T> subscriber) {
        subscribers.put(type, (Consumer<Object>) subscriber);
    }

    /** An event that no one subscribes to is dropped. */
    public void post(Object event) {
        Consumer<Object> subscriber = subscribers.get(event.getClass());
        if (subscriber != null) {
            subscriber.accept(event);
        }
    }
}
