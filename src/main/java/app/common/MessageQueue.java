package app.common;

import java.util.concurrent.LinkedBlockingQueue;

/** Hands what one thread posts to the thread that reads it, in order, with take or poll. */
public final class MessageQueue<T> extends LinkedBlockingQueue<T> {

    public void post(T message) {
        offer(message);
    }
}
