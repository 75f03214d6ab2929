/*
 * Holds a folder name. compareTo reverses string order, so sorted lists put larger names first.
 */
package com.welletix.menling.bean;

public class FileFolder implements Comparable<FileFolder> {
    public String folderName;

    public FileFolder(String folderName){
        this.folderName=folderName;
    }
    @Override public int compareTo(FileFolder o) {
        return o.folderName.compareTo(folderName);
    }
}
