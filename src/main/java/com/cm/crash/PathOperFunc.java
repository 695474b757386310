package com.cm.crash;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists a folder's entries by name, files and sub-folders apart. A list is released when the
 * walker is done with it (it then holds no names).
 */
public class PathOperFunc {

    public interface IKStringList extends Iterable<String> {
        int size();

        void release();
    }

    public interface IFilesAndFoldersStringList {
        IKStringList getFiles();

        IKStringList getFolders();

        void release();
    }

    static final class KStringList implements IKStringList {
        private final List<String> names = new ArrayList<>();

        @Override
        public Iterator<String> iterator() {
            return new ArrayList<>(names).iterator();
        }

        @Override
        public int size() {
            return names.size();
        }

        @Override
        public void release() {
            names.clear();
        }
    }

    /** The names in the folder at path, or null when it is not a readable folder. */
    public static IFilesAndFoldersStringList listFilesAndFolders(String path) {
        File[] entries = path == null ? null : new File(path).listFiles();
        if (entries == null) {
            return null;
        }
        final KStringList files = new KStringList();
        final KStringList folders = new KStringList();
        for (File entry : entries) {
            (entry.isDirectory() ? folders : files).names.add(entry.getName());
        }
        return new IFilesAndFoldersStringList() {
            @Override
            public IKStringList getFiles() {
                return files;
            }

            @Override
            public IKStringList getFolders() {
                return folders;
            }

            @Override
            public void release() {
                files.release();
                folders.release();
            }
        };
    }
}
