/*
 * Drives SelectPictureActivity against images placed in the media store provider, checking the
 * pick limit, the preview round trip, folder filtering and compression of picks. Before each test
 * the stub server is reset, a user logs in and the provider is installed, so each test starts with
 * no images. Images are added with rising times before the picker opens. open() waits until both
 * the grid adapter and the laid-out children reach the expected count, so tests can click children
 * by index.
 */
package com.pritatra.wood.photo;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.image.ImageBucketInfo;
import com.pritatra.wood.data.entity.image.ImageMediaInfo;
import com.pritatra.wood.ui.photo.ImagePagerActivity;
import com.pritatra.wood.ui.photo.SelectPictureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C22 picking photos from the media store. */
@RunWith(RobolectricTestRunner.class)
public class SelectPictureTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.reset();
        AppRunner.login("13800000002");
        // Installing here gives each test a new, empty image store.
        MediaStoreStandIn.install();
    }

    /** Starts the picker and waits until its grid shows the given number of cells. */
    private SelectPictureActivity open(Intent intent, final int cells) throws Exception {
        SelectPictureActivity select = AppRunner.start(intent.setClass(app, SelectPictureActivity.class));
        final GridView grid = (GridView) select.findViewById(R.id.GridView_Picture);
        // Both counts are awaited because tests click grid children by index, which needs the
        // cells laid out as well as present in the adapter.
        AppRunner.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == cells
                && grid.getChildCount() == cells, 5000);
        return select;
    }

    private static String label(SelectPictureActivity a) {
        // The right title label shows the done text with selected and maximum counts, e.g.
        // 完成(3/3).
        return ((TextView) a.findViewById(R.id.TextView_Title_Right_Label)).getText().toString();
    }

    @Test
    public void picksUpToTheLimitPreviewsAndReturnsThem() throws Exception {
        // Times 1001 to 1004 make p4 the newest, so after the take-photo tile cell 1 is p4 and
        // cell 4 is p1.
        for (int i = 1; i <= 4; i++) {
            MediaStoreStandIn.addImage("Camera", "p" + i + ".jpg", 64, 48, 1000 + i);
        }
        SelectPictureActivity select = open(new Intent(), 5); // the take-photo tile, then newest first
        GridView grid = (GridView) select.findViewById(R.id.GridView_Picture);
        for (int i = 1; i <= 4; i++) {
            // Ticking cells 1 to 4 selects p4, p3 and p2; the fourth tick hits the limit of 3 an
            // empty intent gets and shows the toast.
            grid.getChildAt(i).findViewById(R.id.ImageView_Photo_CheckState).performClick();
        }
        assertEquals("最多只能选3张", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(3/3)", label(select));

        // preview the newest, unselect it there
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        // Clicking cell 1 (p4) starts the preview for a result; the test takes that intent from
        // the shadow and starts it itself.
        Intent preview = shadowOf(select).getNextStartedActivityForResult().intent;
        ImagePagerActivity pager = AppRunner.start(preview);
        TextView complete = (TextView) pager.findViewById(R.id.TextView_complete);
        assertEquals("完成(3)", complete.getText().toString());
        // The title's right part toggles the shown image, removing p4 and dropping the count from
        // 3 to 2.
        pager.findViewById(R.id.LinearLayout_Title_Right).performClick();
        assertEquals("完成(2)", complete.getText().toString());
        complete.performClick();
        assertTrue(pager.isFinishing());
        // The pager's result is handed to the picker by hand, which must then show 2 of 3.
        shadowOf(select).receiveResult(preview, shadowOf(pager).getResultCode(), shadowOf(pager).getResultIntent());
        assertEquals("完成(2/3)", label(select));

        select.findViewById(R.id.LinearLayout_Title_Right).performClick();
        // Confirming returns the remaining picks in selection order, p3 then p2, once p4 has been
        // removed.
        assertEquals(SelectPictureActivity.RESULT_OK, shadowOf(select).getResultCode());
        Parcelable[] list = shadowOf(select).getResultIntent().getParcelableArrayExtra("image_list");
        assertEquals(2, list.length);
        assertTrue(((ImageMediaInfo) list[0]).getFile().endsWith("/p3.jpg"));
        assertTrue(((ImageMediaInfo) list[1]).getFile().endsWith("/p2.jpg"));
    }

    @Test
    public void folderShowsOnlyItsImages() throws Exception {
        MediaStoreStandIn.addImage("Camera", "c1.jpg", 64, 48, 1001);
        MediaStoreStandIn.addImage("Camera", "c2.jpg", 64, 48, 1002);
        MediaStoreStandIn.addImage("Screenshots", "s1.jpg", 64, 48, 1003);
        SelectPictureActivity select = open(new Intent(), 4);
        ListView buckets = (ListView) select.findViewById(R.id.ListView_Picture_BucketInfo);
        assertEquals(3, buckets.getAdapter().getCount()); // all, then one row a folder
        // Row 0 is the all-images row, and the test does not rely on folder order, so it searches
        // from row 1 for Screenshots.
        int shots = 1;
        while (!"Screenshots".equals(((ImageBucketInfo) buckets.getAdapter().getItem(shots)).getBuckedDisplayName())) {
            shots++;
        }
        assertEquals(1, ((ImageBucketInfo) buckets.getAdapter().getItem(shots)).getCount());
        // Choosing the folder refills the grid with only its image and sets the bucket label to
        // the folder name.
        buckets.performItemClick(buckets.getAdapter().getView(shots, null, buckets), shots, 0);
        GridView grid = (GridView) select.findViewById(R.id.GridView_Picture);
        assertEquals(1, grid.getAdapter().getCount()); // no take-photo tile in a folder
        assertTrue(((ImageMediaInfo) grid.getAdapter().getItem(0)).getFile().endsWith("/s1.jpg"));
        assertEquals("Screenshots", ((TextView) select.findViewById(R.id.TextView_Picture_BucketLabel)).getText().toString());
    }

    @Test
    public void compressesThePicksForTheTodayEditor() throws Exception {
        MediaStoreStandIn.addImage("Camera", "big.jpg", 4000, 3000, 1000);
        // With from set to 2 and an IMG_MAX_NUM_EXTRA of 0, the grid has no take-photo tile, so
        // one image gives one cell.
        Intent intent = new Intent().putExtra("from", 2).putExtra("IMG_MAX_NUM_EXTRA", 0);
        final SelectPictureActivity select = open(intent, 1); // no take-photo tile for the editor
        GridView grid = (GridView) select.findViewById(R.id.GridView_Picture);
        grid.getChildAt(0).findViewById(R.id.ImageView_Photo_CheckState).performClick();
        select.findViewById(R.id.LinearLayout_Title_Right).performClick();
        // Compression finishes after the click returns, so the finish is polled for up to 20000
        // ms.
        AppRunner.waitUntil(select::isFinishing, 20000);

        // In this mode the result holds file paths, not media objects.
        ArrayList<String> paths = shadowOf(select).getResultIntent().getStringArrayListExtra("image_list");
        assertEquals(1, paths.size());
        // The returned path must be a new file, not the original picture.
        assertFalse(paths.get(0).endsWith("/big.jpg"));
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paths.get(0), o);
        // 4000 x 3000 scaled to 1920 wide keeps 4:3, giving 3000 * 1920 / 4000 = 1440 high.
        assertEquals(1920, o.outWidth);
        assertEquals(1440, o.outHeight);
        // 1536 * 1024 = 1572864 bytes is the largest allowed size.
        assertTrue(new File(paths.get(0)).length() <= 1536 * 1024);
    }
}
