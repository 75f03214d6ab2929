/*
 * Shows the help menu page from layout fragment_help and opens one of two help screens when an
 * entry is tapped. Butter Knife's generated binding routes taps on both text entries into click,
 * which starts the chosen activity and then sets its slide transition. The BaseFragment init and
 * release hooks are left empty.
 */
package com.welletix.menling.help;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.welletix.menling.R;
import com.welletix.menling.base.BaseFragment;
import com.welletix.menling.common.App;
import com.welletix.menling.help.first.FirstUserActivity;
import com.welletix.menling.help.problem.ProblemActivity;

public class HelpFragment extends BaseFragment {


    @OnClick({R.id.text_help_first, R.id.text_help_problem})
    public void click(View v) {
        // Ids other than the two bound entries match no case and do nothing.
        switch (v.getId()) {
            case R.id.text_help_first:
                Intent first = new Intent(App.context, FirstUserActivity.class);
                startActivity(first);
                // 动画
                activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;

            case R.id.text_help_problem:
                // 跳转到普通问题页面
                Intent intent = new Intent(activity, ProblemActivity.class);
                // overridePendingTransition has to come right after startActivity to apply to it;
                // here the old page holds still while the problem page slides in from the right.
                activity.startActivity(intent);
                // 动画
                activity.overridePendingTransition(R.anim.slide_from_right, R.anim.hold);
                break;
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_help;
    }

    @Override
    protected final void initViews() {

    }

    @Override
    protected final void initData() {

    }

    @Override
    protected final void release() {

    }
}
