/*
 * Opens the Help page from the main drawer and follows its two entries. The first-use guide is
 * checked for its page count and its back button. On the answers screen, one answer is collapsed
 * to three lines and toggled open and closed. Each started screen is built by hand from the intent
 * the main screen sent.
 */
package com.welletix.menling.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.welletix.menling.R;
import com.welletix.menling.TestState;
import com.welletix.menling.help.first.FirstUserActivity;
import com.welletix.menling.help.problem.ProblemActivity;
import com.welletix.menling.help.problem.view.ExpandableTextView;
import com.welletix.menling.index.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text layout, so the answers have their true line counts
public class MainHelpTest {
    private ActivityController<MainActivity> main;

    @Before
    public void reset() throws Exception {
        TestState.reset();
    }

    @After
    public void pause() {
        main.pause().stop().destroy();
    }

    @Test
    public void helpPageOpensTheFirstUseGuideAndTheExpandableAnswers() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_help, 0);
        // Runs the drawer's page switch before the help entries are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.text_help_first).performClick();
        Intent first = shadowOf(activity).getNextStartedActivity();
        assertEquals(FirstUserActivity.class.getName(), first.getComponent().getClassName());
        // Robolectric only records the started intent, so the guide is built from it here.
        FirstUserActivity guide = Robolectric.buildActivity(FirstUserActivity.class, first).setup().get();
        assertEquals(9, ((ViewPager) guide.findViewById(R.id.viewpager)).getAdapter().getCount());
        guide.findViewById(R.id.return_back).performClick();
        assertTrue(guide.isFinishing());
        // the help entries ignore clicks until the main looper has run after the last one
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.text_help_problem).performClick();
        Intent problem = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProblemActivity.class.getName(), problem.getComponent().getClassName());
        ProblemActivity answers = Robolectric.buildActivity(ProblemActivity.class, problem).setup().get();
        // Runs the main looper once after setup, before the answer's text and line limit are read.
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableTextView speak = answers.findViewById(R.id.help_speak);
        TextView text = speak.findViewById(R.id.expandable_text);
        assertEquals(answers.getString(R.string.help_speak), text.getText().toString());
        // Collapsed, the answer shows at most three lines; one tap on the toggle lifts the limit
        // to Integer.MAX_VALUE.
        assertEquals(3, text.getMaxLines());
        speak.findViewById(R.id.expand_collapse).performClick();
        assertEquals(Integer.MAX_VALUE, text.getMaxLines());
        // once the animation has ended the toggle works again
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        speak.findViewById(R.id.expand_collapse).performClick();
        assertEquals(3, text.getMaxLines());
    }
}
