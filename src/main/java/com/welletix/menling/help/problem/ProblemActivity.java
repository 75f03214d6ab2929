/*
 * Shows the common-problems help page: a toolbar, a back button and two ExpandableTextView blocks
 * filled from string resources. finish is overridden so closing through the back button plays the
 * page sliding out to the right.
 */
package com.welletix.menling.help.problem;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.welletix.menling.R;
import com.welletix.menling.base.BaseActivity;
import com.welletix.menling.help.problem.view.ExpandableTextView;

public class ProblemActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.help_since_the_launch)
    ExpandableTextView mHelpLaunch; // 自打开应用问题
    @BindView(R.id.help_speak)
    ExpandableTextView mHelpSpeak; // 讲话问题

    @OnClick(R.id.return_back)
    public void click(View view) {
        switch (view.getId()) {
            case R.id.return_back:
                finish();
                break;
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_problem;
    }

    @Override
    protected final void initViews() {
        // The texts are set from string resources in code, through ExpandableTextView's setText.
        mHelpLaunch.setText(getString(R.string.help_since_the_launch));
        mHelpSpeak.setText(getString(R.string.help_speak));
    }

    @Override
    protected final void initData(Bundle savedInstanceState) {
        setupToolbar(mToolbar);
    }

    @Override
    protected final void release() {

    }

    @Override
    public void finish() {
        super.finish();
        // The exit transition must follow super.finish to apply; holding the old page while this
        // one slides right mirrors the slide-in that HelpFragment starts.
        overridePendingTransition(R.anim.hold, R.anim.slide_to_right);
    }
}
