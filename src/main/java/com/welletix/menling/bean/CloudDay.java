/*
 * Groups cloud files under a folder name. compareTo reverses string order, so sorting puts larger
 * names first.
 */
package com.welletix.menling.bean;

import java.util.ArrayList;

public class CloudDay implements Comparable<CloudDay> {
    public String folderName;
    public ArrayList<CloudFile> mCloudFiles;

    public CloudDay(String folderName){
        this.folderName=folderName;
    }
    @Override public int compareTo(CloudDay o) {
        return o.folderName.compareTo(folderName);
    }
}
