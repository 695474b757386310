package com.torrovex.cmvideo.chat.util;

import com.cm.common.runtime.ApplicationDelegate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Keeps the chat records of past lives in the app's cache, one file a live (a message a line), so
 * that a replay reads its chat without asking again.
 */
public class ChatRecordManager {
    private static final ChatRecordManager INSTANCE = new ChatRecordManager();

    public String videoId = "";
    private ArrayList<String> recordLines;

    public static ChatRecordManager getInstance() {
        return INSTANCE;
    }

    public static String getRecordDir() {
        File dir = new File(ApplicationDelegate.getContext().getCacheDir(), "chatrecord");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public File getRecordFile() {
        return new File(getRecordDir(), videoId + ".txt");
    }

    /** Adds lines to the current live's record. */
    public synchronized void appendRecord(String text) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(getRecordFile(), true), "UTF-8")) {
            writer.write(text);
            if (!text.endsWith("\n")) {
                writer.write("\n");
            }
        } catch (IOException e) {
            e.getMessage();
        }
    }

    /** Reads the current live's record; the lines are null when it can't be read. */
    public synchronized void loadRecord() {
        ArrayList<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(getRecordFile()), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
            recordLines = lines;
        } catch (IOException e) {
            recordLines = null;
        }
    }

    public synchronized ArrayList<String> getRecordLines() {
        return recordLines;
    }
}
