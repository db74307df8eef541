/*
 * Deletes whatever sits at a path: one file, or a folder with everything beneath it.
 */
package com.norvivik.sanguo;

import org.egret.runtime.component.file.FileOperation;

import java.io.File;

public class FileUtils {
    // 删除文件夹及其下所有文件
    public static void deleteDir(String path) {
        FileOperation.deleteFiles(new File(path));
    }
}
