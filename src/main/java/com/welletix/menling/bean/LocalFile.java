/*
 * A local media file: its path, duration text and whether it is a photo. toString leaves out
 * isPhoto.
 */
package com.welletix.menling.bean;

import java.io.Serializable;

public class LocalFile implements Serializable {
    public String filePath;
    public String duration;
    public boolean isPhoto;

    @Override public String toString() {
        return "LocalFile{" +
                "filePath='" + filePath + '\'' +
                ", duration='" + duration + '\'' +
                '}';
    }
}
