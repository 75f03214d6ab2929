/*
 * A cloud recording entry. compareTo sorts by recTime in descending string order.
 */
package com.welletix.menling.bean;

public class CloudFile implements Comparable<CloudFile>{
    public int recType;
    public String recTime;
    public String recLength;

    @Override public int compareTo(CloudFile o) {
        return o.recTime.compareTo(recTime);
    }
}
