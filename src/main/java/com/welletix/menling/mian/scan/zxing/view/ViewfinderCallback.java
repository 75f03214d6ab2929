package com.welletix.menling.mian.scan.zxing.view;

import com.google.a.p;
import com.google.a.q;

/**
 * 备选点回调
 *
 */
public final class ViewfinderCallback implements q {

    private final ViewfinderView viewfinder;


    public ViewfinderCallback(ViewfinderView viewfinder) {
        this.viewfinder = viewfinder;
    }

    /**
     * Every point is forwarded to the view unfiltered.
     */
    @Override
    public void a(p point) {
        viewfinder.addPossibleResultPoint(point);
    }
}
