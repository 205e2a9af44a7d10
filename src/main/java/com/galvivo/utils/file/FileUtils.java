/*
 * Recursive file deletion and size measurement built on File.listFiles, which returns null for a
 * plain file or a folder that cannot be read.
 */
package com.galvivo.utils.file;

import java.io.File;

public class FileUtils {

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean delete(File file) {
        if (file.isDirectory()) {
            return deleteDir(file);
        }
        return deleteFile(file);
    }

    public static boolean deleteFile(File file) {
        // A file that is already gone counts as deleted, so repeat calls return true.
        return !file.exists() || file.delete();
    }

    /**
     * Deletes the folder and its whole content.
     */
    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // The return value comes only from the final check on dir itself; a child that
                    // stays behind shows up as dir.delete() failing on a folder that is not empty.
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return !dir.exists() || dir.delete();
    }

    /**
     * Total size in bytes of the files under the folder.
     */
    public static long getDirSize(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            // A plain file passed in counts its own length, and a folder that cannot be listed
            // counts as 0.
            return dir.isFile() ? dir.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += child.isDirectory() ? getDirSize(child) : child.length();
        }
        return size;
    }
}
