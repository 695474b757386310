package com.cmcm;

import android.os.HandlerThread;
import android.os.Looper;

import com.cm.common.util.BackgroundThread;
import com.cmcm.letter.data.DataController;
import com.cmcm.letter.data.DataOperJobService;

import java.lang.reflect.Field;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

/**
 * Before each test's application starts, the app's shared job threads (BackgroundThread and the
 * letters' store job thread) are new, as a new process has them: they live in statics that outlive
 * a test in Robolectric's sandbox, and an earlier test's late work could end them with an exception
 * while a later test posts to them. The old ones quit, and end their current work before the new
 * ones can be made, the store's first, as its work posts to the other (a late unread count's launcher
 * badge): such posts reach no new thread. The main
 * looper drops what an earlier test's late work posted to it after that test ended (a reply's toast
 * with no application to show it). Registered in
 * META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
public class NewProcessThreads implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        if (Looper.getMainLooper() != null) {
            ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
        }
        try {
            Field store = DataController.class.getDeclaredField("instance");
            store.setAccessible(true);
            DataController controller = (DataController) store.get(null);
            if (controller != null) {
                Field jobThread = DataOperJobService.class.getDeclaredField("handlerThread");
                jobThread.setAccessible(true);
                quit((HandlerThread) jobThread.get(controller.jobService));
                controller.jobService = new DataOperJobService();
            }
            Field background = BackgroundThread.class.getDeclaredField("sInstance");
            background.setAccessible(true);
            quit((HandlerThread) background.get(null));
            background.set(null, null);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void quit(HandlerThread thread) throws InterruptedException {
        if (thread != null) {
            thread.quitSafely();
            thread.join(5000);
        }
    }
}
