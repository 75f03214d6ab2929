package com.welletix.menling.index;

import android.view.View;

import com.yuyh.library.EasyGuide;

/**
 * Click handler that passes the captured EasyGuide to MainActivity.dismissPopup, ignoring the clicked
 * view.
 */
final class ToolClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        MainActivity.dismissPopup(tool);
    }

    ToolClickListener(EasyGuide tool) {
        this.tool = tool;
    }

    private final EasyGuide tool;
}
