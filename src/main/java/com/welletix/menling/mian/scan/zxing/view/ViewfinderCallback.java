/*
 * Forwards each candidate point the ZXing decoder reports to a ViewfinderView, which collects it
 * and draws it as a dot on a later redraw.
 */
package com.welletix.menling.mian.scan.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 备选点回调
 *
 */
public final class ViewfinderCallback implements ResultPointCallback {

    private final ViewfinderView viewfinder;


    public ViewfinderCallback(ViewfinderView viewfinder) {
        this.viewfinder = viewfinder;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinder.addPossibleResultPoint(point);
    }
}
