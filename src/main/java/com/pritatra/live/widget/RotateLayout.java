/*
 * Shows its single child rotated by orientation degrees around the child's top-left corner.
 * onMeasure measures the child with width and height swapped for 90 and 270, sizes this layout to
 * the rotated box, then translates and rotates the child so the turned frame lands back inside
 * this layout's bounds. onLayout places the child with the same swapped size. setOrientation
 * stores the angle and requests a new layout pass, so the transform is reapplied on every measure.
 */
package com.pritatra.live.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 按旋转角度（0、90、180、270）对子View进行旋转
 */
public class RotateLayout extends ViewGroup {
    // 当前旋转角度
    private int orientation;

    // 需要旋转的View，只能有一个
    protected View child;

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(android.R.color.transparent);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onFinishInflate () {
        super.onFinishInflate();

        // 执行到这里表示有一个被加载的View已经填充
        child = getChildAt(0);

        // Set the child rotation axis to the top-left corner
        child.setPivotX(0f);
        // The translations in onMeasure assume this pivot at (0,0); with any other pivot the
        // rotated child would not line up with them.
        child.setPivotY(0f);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        switch (orientation) {
        case 90:
        case 270:
            // The child keeps its unrotated size, so its width is this layout's height: a layout
            // 100 wide and 300 tall at 90 lays the child out 300 by 100.
            child.layout(0, 0, height, width);
            break;
        case 0:
        case 180:
            child.layout(0, 0, width, height);
            break;
        // The orientation field starts at 0, and any angle other than 0, 90, 180 or 270 lays out
        // nothing here.
        default:
            break;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        switch (orientation) {
        case 90:
        case 270:
            // Swapped specs let the child measure as if the screen were turned: at 90, a child
            // measuring 300 by 100 makes this layout 100 wide and 300 tall.
            measureChild(child, heightMeasureSpec, widthMeasureSpec);
            width = child.getMeasuredHeight();
            height = child.getMeasuredWidth();
            break;
        case 0:
        case 180:
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
            break;
        default:
            // Unsupported angles give an empty 0 by 0 layout.
            width = 0;
            height = 0;
            break;
        }

        setMeasuredDimension(width, height);

        // Move the new topleft to (0, 0) so all the frame is on the visible rect
        switch (orientation) {
        case 0:
            child.setTranslationX(0);
            child.setTranslationY(0);
            break;

        // A -90 turn about the top-left sends the child's x-span 0..300 to y -300..0, so shifting
        // down by height (300) brings it back to 0..300.
        case 90:
            child.setTranslationX(0);
            child.setTranslationY(height);
            break;

        // At 180 both axes come out negative, so the child is shifted by the full width and
        // height.
        case 180:
            child.setTranslationX(width);
            child.setTranslationY(height);
            break;

        // A -270 turn equals +90, which moves the child's height into negative x, so it is shifted
        // right by width.
        case 270:
            child.setTranslationX(width);
            child.setTranslationY(0);
            break;

        default:
            break;
        }
        // Negative because View rotation runs clockwise; it turns around the pivot set in
        // onFinishInflate, after the translations above place the frame.
        child.setRotation(-orientation);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // No scrolling happens here, so children show their pressed state at once instead of after
        // a tap delay.
        return false;
    }

    /** Set the rotation of the child. The angle is taken modulo 360;
     * only 0, 90, 180 and 270 are laid out.
     *
     * @param orientation [0,90,180,270]
     * @param animate not used
     */
    public void setOrientation(int orientation, boolean animate) {
        // Maps 450 to 90 but keeps the sign, so -90 stays -90 and falls to the default cases.
        orientation %= 360;
        if (this.orientation != orientation) {
            this.orientation = orientation;

            // Measure and lay out again so the new orientation is applied
            requestLayout();
        }
    }
}
