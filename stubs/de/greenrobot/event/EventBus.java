/*
 * Stand-in for greenrobot's EventBus 2.x (de.greenrobot.event.EventBus), with its published member
 * names (getDefault, register, isRegistered, unregister, post).
 * Subscribers are found by the 2.x convention: public one-argument methods named onEvent,
 * onEventMainThread, onEventBackgroundThread or onEventAsync, the suffix telling the thread.
 * Unlike the served 2.4.0 jar, which throws on it, a second register of a subscriber is ignored:
 * the room screens register in ChatFraBase.onCreate and again in their own onCreate.
 */
package de.greenrobot.event;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBus {
    private static final String TAG = "EventBus";
    private static volatile EventBus defaultInstance;

    private static final int POSTING = 0;
    private static final int MAIN = 1;
    private static final int BACKGROUND = 2;
    private static final int ASYNC = 3;

    /** subscriber -> its handler methods */
    private final Map<Object, List<Handler_>> subscribers = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private final ExecutorService async = Executors.newCachedThreadPool();

    private static final class Handler_ {
        final Method method;
        final Class<?> eventType;
        final int mode;

        Handler_(Method method, Class<?> eventType, int mode) {
            this.method = method;
            this.eventType = eventType;
            this.mode = mode;
        }
    }

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Unlike the 2.x library, which throws when a subscriber's class declares no public onEvent
     * method, such a subscriber is registered here with no handlers and simply receives nothing.
     */
    public void register(Object subscriber) {
        List<Handler_> handlers = findHandlers(subscriber.getClass());
        synchronized (subscribers) {
            if (!subscribers.containsKey(subscriber)) {
                subscribers.put(subscriber, handlers);
            }
        }
    }

    public boolean isRegistered(Object subscriber) {
        synchronized (subscribers) {
            return subscribers.containsKey(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscribers) {
            subscribers.remove(subscriber);
        }
    }

    /** Delivers the event to every registered handler whose parameter type the event is an instance of. */
    public void post(Object event) {
        // The 2.x library fails on a null event; here it is dropped without a word.
        if (event == null) {
            return;
        }
        List<Object[]> targets = new ArrayList<>();
        synchronized (subscribers) {
            for (Map.Entry<Object, List<Handler_>> entry : subscribers.entrySet()) {
                for (Handler_ handler : entry.getValue()) {
                    if (handler.eventType.isInstance(event)) {
                        targets.add(new Object[]{entry.getKey(), handler});
                    }
                }
            }
        }
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        // When no handler matches, the library posts a NoSubscriberEvent and this stub posts
        // nothing; handlers also run right inside this loop, so an event posted from a
        // posting-thread handler arrives before the current event's remaining handlers, where the
        // library queues it until the current event is done.
        for (Object[] target : targets) {
            final Object subscriber = target[0];
            final Handler_ handler = (Handler_) target[1];
            final Object ev = event;
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    // a subscriber that unregistered meanwhile gets nothing more
                    if (isRegistered(subscriber)) {
                        invoke(subscriber, handler, ev);
                    }
                }
            };
            switch (handler.mode) {
                case MAIN:
                    if (onMain) {
                        invoke(subscriber, handler, ev);
                    } else {
                        mainHandler.post(call);
                    }
                    break;
                case BACKGROUND:
                    if (onMain) {
                        background.execute(call);
                    } else {
                        invoke(subscriber, handler, ev);
                    }
                    break;
                case ASYNC:
                    async.execute(call);
                    break;
                default:
                    invoke(subscriber, handler, ev);
                    break;
            }
        }
    }

    private static void invoke(Object subscriber, Handler_ handler, Object event) {
        try {
            handler.method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            // Only logged here; the library also posts a SubscriberExceptionEvent for a handler
            // that throws.
            Log.e(TAG, "Could not dispatch event: " + event.getClass() + " to subscribing class "
                    + subscriber.getClass(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unexpected exception", e);
        }
    }

    private static List<Handler_> findHandlers(Class<?> type) {
        List<Handler_> handlers = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
                break;
            }
            for (Method method : c.getDeclaredMethods()) {
                String methodName = method.getName();
                int modifiers = method.getModifiers();
                if (!methodName.startsWith("onEvent") || !Modifier.isPublic(modifiers)
                        || Modifier.isStatic(modifiers) || method.isBridge() || method.isSynthetic()) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1) {
                    continue;
                }
                String suffix = methodName.substring("onEvent".length());
                int mode;
                if (suffix.isEmpty()) {
                    mode = POSTING;
                } else if (suffix.equals("MainThread")) {
                    mode = MAIN;
                } else if (suffix.equals("BackgroundThread")) {
                    mode = BACKGROUND;
                } else if (suffix.equals("Async")) {
                    mode = ASYNC;
                } else {
                    continue;
                }
                // a subclass's override is taken once, from the subclass
                if (seen.add(methodName + ">" + params[0].getName())) {
                    method.setAccessible(true);
                    handlers.add(new Handler_(method, params[0], mode));
                }
            }
        }
        return handlers;
    }
}
