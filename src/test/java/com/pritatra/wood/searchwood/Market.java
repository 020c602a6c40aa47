package com.pritatra.wood.searchwood;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.image.ImageMediaInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the market tests: a fresh server and session, a logged-in user, picked photos. */
public final class Market {

    private Market() {
    }

    /** A photo as the picker returns it: a real JPEG file. */
    public static ImageMediaInfo photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 54, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(150, 110, 60));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageMediaInfo media = new ImageMediaInfo();
        media.setFile(file.getAbsolutePath());
        return media;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** One row of the list (after its headers) as its adapter draws it now. */
    public static View rowView(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** The texts of one row of the list as its adapter draws it, one a line. */
    public static String row(Activity activity, int listId, int position) {
        return AppRunner.texts(rowView(activity, listId, position));
    }

    /** The drawable resource an image view of a view shows. */
    public static int image(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the title bar: 0 the left part, 1 the right, 2 the second right. */
    public static void title(Activity activity, int index) {
        activity.findViewById(new int[] {R.id.LinearLayout_Title_Left, R.id.LinearLayout_Title_Right,
                R.id.LinearLayout_Title_Right2}[index]).performClick();
    }

    /** Picks the item with this label in the list dialog shown last. */
    public static void pick(String label) {
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        CharSequence[] items = dialog.getItems();
        for (int i = 0; i < items.length; i++) {
            if (label.contentEquals(items[i])) {
                dialog.clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    /** Waits for a full first page, then scrolls to the list's end, which asks for the next page. */
    public static void nextPage(final Activity activity, final int listId) throws Exception {
        AppRunner.waitUntil(() -> rows(activity, listId) >= 10, 10000);
        ListView list = (ListView) activity.findViewById(listId);
        list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
    }

    /** The list's rows (its adapter without header and footer). */
    public static int rows(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
