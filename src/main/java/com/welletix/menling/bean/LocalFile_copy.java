/*
 * Flat form of LocalFile that carries the directory name and delete flag itself. toString still
 * labels it LocalFile and prints only path and duration.
 */
package com.welletix.menling.bean;

import java.io.Serializable;

public class LocalFile_copy implements Serializable {
    public String filePath;
    public String duration;
    public boolean isPhoto;
    public  String dirName;
    public boolean isDeleteCheck = false;

    @Override public String toString() {
        return "LocalFile{" +
                "filePath='" + filePath + '\'' +
                ", duration='" + duration + '\'' +
                '}';
    }
}
