package com.cmcm.startup.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cleanmaster.base.crash.MyCrashHandler;
import com.cm.common.http.LocalHost;
import com.cm.kinfoc.KInfocCommon;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start runs CommonTask, which puts the crash handler in place: a crash on any thread
 * is written to the crash folder with the product it came from, and its kewl_crash row is posted
 * before the process ends.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonTaskTest {

    @Test
    public void aCrashAfterTheStartIsWrittenToTheCrashFolderAndReported() throws Exception {
        LocalHost host = new LocalHost(200).start();
        KInfocCommon.setPrivacyAuthorized(true); // the user agreed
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
        // the row goes out on the background thread
        for (int i = 0; i < 100 && !reported(host); i++) {
            Thread.sleep(50);
        }
        assertTrue(reported(host));
        host.stop();
    }

    private static boolean reported(LocalHost host) {
        return host.asked.stream().anyMatch(r -> r.startsWith("/infoc/report ")
                && r.contains("{\"table\":\"kewl_crash\"") && r.contains("\"msg\":\"broken feed\""));
    }
}
