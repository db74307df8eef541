package org.egret.runtime.component.file;

import java.io.File;

public class FileOperation {
    // Deletes file, or a folder and everything under it.
    public static void deleteFiles(File file) {
        // null for a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        // Children go first, since a non-empty folder is not deleted; a failed delete is ignored.
        file.delete();
    }
}
