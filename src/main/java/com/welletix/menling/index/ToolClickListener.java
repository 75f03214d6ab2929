package com.welletix.menling.index;

import android.view.View;

import com.yuyh.library.a_2;

/**
 * Click handler that passes the captured a_2 to MainActivity.dismissPopup, ignoring the clicked
 * view.
 */
final class ToolClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        MainActivity.dismissPopup(tool);
    }

    ToolClickListener(a_2 tool) {
        this.tool = tool;
    }

    private final a_2 tool;
}
