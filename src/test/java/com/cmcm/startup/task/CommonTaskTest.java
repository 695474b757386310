package com.cmcm.startup.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cleanmaster.base.crash.MyCrashHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start runs CommonTask, which puts the crash handler in place: a crash on any thread
 * is written to the crash folder with the product it came from.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonTaskTest {

    @Test
    public void aCrashAfterTheStartIsWrittenToTheCrashFolder() throws Exception {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("broken feed");
        });
        thread.start();
        thread.join();

        File[] logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash").listFiles();
        assertEquals(1, logs.length);
        assertEquals(logs[0], MyCrashHandler.getInstance().getCrashLogs()[0]);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log.startsWith("product=") && log.contains("/101\n"));
        assertTrue(log.contains("IllegalStateException: broken feed"));
    }
}
