package com.solbetor.finder.utils;

import android.content.Context;

import com.google.common.base.Optional;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Files and directories of the app's storage. */
public final class FileUtils {

    /** Deletes a file, or a directory with all it holds. */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteDirectory(File directory) {
        return deleteFile(directory);
    }

    public static List<String> listFileNames(File directory, String prefix) {
        List<String> names = new ArrayList<>();
        String[] all = directory.list();
        if (all != null) {
            for (String name : all) {
                if (name.startsWith(prefix)) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    /** A file of the given name in the app's external cache, absent when there is no external storage. */
    public static Optional<File> getTempFile(Context context, String name) {
        File directory = context.getExternalCacheDir();
        return directory == null ? Optional.<File>absent() : Optional.of(new File(directory, name));
    }
}
