/*
 * Section list entry that is either a header title or a wrapped LocalFile, plus a directory name
 * and a delete-selection flag.
 */
package com.welletix.menling.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class LocalFileSection extends SectionEntity<LocalFile> {
    public  String dirName;
    public boolean isDeleteCheck = false;
    public LocalFileSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public LocalFileSection(LocalFile t) {
        super(t);
    }
}
