/*
 * Slides a floating action button down out of view while nested content scrolls down, and slides
 * it back when the content scrolls up. CoordinatorLayout asks onStartNestedScroll whether to
 * follow a scroll, then passes each scroll step to onNestedScroll, which picks hide or show from
 * the sign of the consumed vertical distance. The isAnimating flag is set and cleared by the hide
 * animation's listener, and it stops a second hide from starting while one is running.
 */
package com.pritatra.wood.ui.today;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior
{
    private static final Interpolator interpolator = new android.support.v4.view.animation.FastOutSlowInInterpolator();
    private boolean isAnimating = false;

    /**
     * CoordinatorLayout can build a behavior named in a layout_behavior attribute only through
     * this two-argument constructor. Neither argument is used.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs)
    {
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                                       View directTargetChild, View target, int nestedScrollAxes)
    {
        // The axes value is a bit mask, so this accepts only a purely vertical scroll. A mask that
        // also has the horizontal bit is left to the superclass.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout,
                                                                                                child,
                                                                                                directTargetChild,
                                                                                                target,
                                                                                                nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                               View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed)
    {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Without the isAnimating check, every scroll step during the slide would start the hide
        // animation again.
        if (dyConsumed > 0 && !this.isAnimating && child.getVisibility() == View.VISIBLE)
        {
            hide(child);   //hide if we are scrolling down
        }
        else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE)
        {
            show(child);  //show if we are scrolling up
        }
    }

    private void hide(final FloatingActionButton button)
    {
        // Below API 14 hide does nothing, so the button stays where it is.
        if (Build.VERSION.SDK_INT >= 14)
        {
            // The button moves down by its own height plus its bottom margin. For example, a 56 px
            // button with a 16 px margin moves 72 px, which is just past its bottom edge.
            // withLayer draws it through a hardware layer while it moves.
            ViewCompat.animate(button)
                   .translationY(button.getHeight() + getBottomMargin(button))
                   .setInterpolator(interpolator)
                   .withLayer()
                   .setListener(new ViewPropertyAnimatorListener()
                   {
                       @Override
                       public void onAnimationStart(View view)
                       {
                           ScrollAwareFABBehavior.this.isAnimating = true;
                       }

                       @Override
                       public void onAnimationCancel(View view)
                       {
                           ScrollAwareFABBehavior.this.isAnimating = false;
                       }

                       @Override
                       public void onAnimationEnd(View view)
                       {
                           // The button becomes GONE only after the slide ends. The show branch in
                           // onNestedScroll waits for a button that is not VISIBLE, so it cannot
                           // start halfway through a hide.
                           ScrollAwareFABBehavior.this.isAnimating = false;
                           //GONE
                           view.setVisibility(View.GONE);
                       }
                   }).start();
        }
    }

    private void show(FloatingActionButton button)
    {
        // Visibility must come back before the slide so that the upward movement can be seen.
        // Below API 14 this line alone brings the button back.
        button.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= 14)
        {
            ViewCompat.animate(button)
                   .translationY(0)
                   .setInterpolator(interpolator)
                   .withLayer()
                   .setListener(null)
                   .start();
        }
    }

    private int getBottomMargin(View v)
    {
        // Layout params that carry no margins count as a zero bottom margin.
        int bottomMargin = 0;
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams)
        {
            bottomMargin = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
        }
        return bottomMargin;
    }
}
