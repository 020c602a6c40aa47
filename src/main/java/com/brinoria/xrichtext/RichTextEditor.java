package com.brinoria.xrichtext;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rich editor under the name the work editor uses: RichEditor with the overloads it calls.
 */
public class RichTextEditor extends RichEditor {

    public RichTextEditor(Context context) {
        super(context);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * source is where the image came from (0 camera, 1 gallery); the row is the same for both.
     */
    public void addImageAtIndex(int index, String imagePath, int source) {
        addImageAtIndex(index, imagePath);
    }

    /**
     * Removes every row: the rows of a stored work are added next, so no empty box stays before
     * them.
     */
    @Override
    public void clearAllLayout() {
        getEditDatas().clear();
    }

    public void addEditAtIndex(int index, String str) {
        addEditAtIndex(index, str, "");
    }
}
