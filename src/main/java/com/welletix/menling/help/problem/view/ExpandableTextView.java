/*
 * A collapsible text block. setText schedules a one-time check in onMeasure, which hides the
 * toggle when the text fits in three lines and otherwise shows the toggle and caps the lines
 * unless expanded. onClick flips mExpandState and measures the text at its new line limit to get
 * the end height. It then runs HeightAnimation from the current height to that end height, while
 * mAnimating makes onClick ignore further taps.
 */
package com.welletix.menling.help.problem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletix.menling.R;

/**
 * A text that shows its first lines with a "more" toggle under it. Tapping the toggle grows the
 * text to its full height (or shrinks it back) in an animation, during which the text fades in
 * from mAnimStart; ExpandableAnimationListener ends the animation.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    /**
     * Told when the text has finished expanding (true) or collapsing (false).
     */
    public interface ExpandableTextViewListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    private static final int COLLAPSED_LINES = 3;
    private static final int DURATION = 300;

    TextView mTextView;
    private TextView mToggle;
    /**
     * true while the whole text is shown.
     */
    boolean mExpandState = false;
    /**
     * Set when an animation starts; while it is true, onClick ignores taps.
     */
    boolean mAnimating = false;
    /**
     * Alpha of the text when an animation starts; it goes back to 1 as the animation runs.
     */
    float mAnimStart = 0.7f;
    ExpandableTextViewListener mListener;
    /**
     * Set by setText: the next measure decides whether the text needs the toggle at all.
     */
    private boolean mRelayout = true;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.expandable_text_view, this);
        mTextView = (TextView) findViewById(R.id.expandable_text);
        mToggle = (TextView) findViewById(R.id.expand_collapse);
        mToggle.setOnClickListener(this);
    }

    public void setText(CharSequence text) {
        mRelayout = true;
        mTextView.setText(text);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Later measures keep the current toggle visibility and line limit, which only onClick
        // changes.
        if (!mRelayout) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Cleared so only the first measure after setText runs this check.
        mRelayout = false;
        // measured with all lines first, to learn whether they fit in the collapsed lines
        mToggle.setVisibility(GONE);
        mTextView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Text of three lines or fewer keeps all its lines and no toggle; e.g. 2 lines gives no
        // toggle, while 5 lines shows the toggle and, when collapsed, is capped at 3.
        if (mTextView.getLineCount() <= COLLAPSED_LINES) {
            return;
        }
        mToggle.setVisibility(VISIBLE);
        if (!mExpandState) {
            mTextView.setMaxLines(COLLAPSED_LINES);
        }
        // Measured again because the toggle is now visible and the line cap may have lowered the
        // height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        if (mAnimating) {
            return;
        }
        // Flipped before measuring, so the toggle label and the target height both match the new
        // state.
        mExpandState = !mExpandState;
        mToggle.setText(mExpandState ? R.string.help_collapse : R.string.help_expand);

        final int startHeight = mTextView.getHeight();
        mTextView.setMaxLines(mExpandState ? Integer.MAX_VALUE : COLLAPSED_LINES);
        // Measures only the TextView, at its current width with unbounded height, so endHeight is
        // its natural height under the new limit; e.g. collapsing a 10-line text gives the height
        // of 3 lines.
        mTextView.measure(MeasureSpec.makeMeasureSpec(mTextView.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int endHeight = mTextView.getMeasuredHeight();

        mAnimating = true;
        Animation animation = new HeightAnimation(startHeight, endHeight);
        animation.setDuration(DURATION);
        animation.setAnimationListener(new ExpandableAnimationListener(this));
        // The animation runs on this layout, and clearAnimation drops any earlier animation still
        // attached to it.
        clearAnimation();
        startAnimation(animation);
    }

    /**
     * Sets the alpha at once; no animator is involved.
     */
    static void applyAlphaAnimation(View view, float alpha) {
        view.setAlpha(alpha);
    }

    /**
     * Moves the text's height from start to end; at the end the text wraps its content again.
     */
    private final class HeightAnimation extends Animation {
        private final int startHeight;
        private final int endHeight;

        HeightAnimation(int startHeight, int endHeight) {
            this.startHeight = startHeight;
            this.endHeight = endHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            ViewGroup.LayoutParams params = mTextView.getLayoutParams();
            // At the end the height goes back to WRAP_CONTENT rather than endHeight, so later text
            // or width changes resize the view normally.
            if (interpolatedTime >= 1f) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                applyAlphaAnimation(mTextView, 1f);
            } else {
                // Both values are linear in interpolatedTime; e.g. going from 60 to 200 px at 0.5
                // gives 130, and alpha is 0.7 + 0.3*0.5 = 0.85.
                params.height = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
                applyAlphaAnimation(mTextView, mAnimStart + (1f - mAnimStart) * interpolatedTime);
            }
            mTextView.setLayoutParams(params);
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the animation framework that bounds change on every frame, so layout is redone
            // while the animation runs.
            return true;
        }
    }
}
