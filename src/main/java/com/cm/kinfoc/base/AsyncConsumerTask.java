package com.cm.kinfoc.base;

import java.util.LinkedList;

/**
 * A queue with one consumer thread: add() puts an item in, and the thread hands the items, in
 * order, to the callback. The thread starts with the first item and ends after the queue has been
 * empty for the timeout (ms); the next add starts a new one. The builder keeps the timeout and
 * callback that build() gives the task.
 */
public class AsyncConsumerTask<T> {

    public interface ConsumerCallback {
        void consume(Object item);
    }

    public static class Builder<T> {
        public ConsumerCallback callback;
        private int timeout = 60000;

        public Builder<T> setTimeout(int timeoutMs) {
            this.timeout = timeoutMs;
            return this;
        }

        public AsyncConsumerTask<T> build() {
            return new AsyncConsumerTask<>(callback, timeout);
        }
    }

    private final ConsumerCallback callback;
    private final int timeout;
    private final LinkedList<T> queue = new LinkedList<>();
    private Thread worker;
    /** Items taken from the queue and not yet consumed. */
    private int running;

    AsyncConsumerTask(ConsumerCallback callback, int timeout) {
        this.callback = callback;
        this.timeout = timeout;
    }

    public void add(T item) {
        synchronized (queue) {
            queue.add(item);
            queue.notifyAll();
            if (worker == null) {
                worker = new Thread(this::loop, "AsyncConsumerTask");
                worker.start();
            }
        }
    }

    /** Items added and not yet consumed. */
    public int getPendingCount() {
        synchronized (queue) {
            return queue.size() + running;
        }
    }

    private void loop() {
        while (true) {
            T item;
            synchronized (queue) {
                long deadline = System.currentTimeMillis() + timeout;
                while (queue.isEmpty()) {
                    long wait = deadline - System.currentTimeMillis();
                    if (wait <= 0) {
                        worker = null;
                        return;
                    }
                    try {
                        queue.wait(wait);
                    } catch (InterruptedException e) {
                        worker = null;
                        return;
                    }
                }
                item = queue.removeFirst();
                running++;
            }
            try {
                if (callback != null) {
                    callback.consume(item);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                synchronized (queue) {
                    running--;
                }
            }
        }
    }
}
