/*
 * Robolectric tests of the article detail screen, the full-size image viewer and the author's
 * article list. open() starts the detail activity with a "todayId" extra, and rows are read
 * through the shared Today helpers. row() looks up stub server records and review() fills and
 * sends whichever review dialog was shown last. The tests click through the UI and then check the
 * visible text, the intents started and the changed StubServer tables.
 */
package com.pritatra.wood.today;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.general.CommShareInfo;
import com.pritatra.wood.global.StoragePaths;
import com.pritatra.wood.ui.today.SeeLargeActivity;
import com.pritatra.wood.ui.today.TodayAuthorActivity;
import com.pritatra.wood.ui.today.TodayDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T2 an article: text, images, collect, report, reviews, share, author; T3 the author's articles; T4 large images. */
@RunWith(RobolectricTestRunner.class)
public class TodayDetailTest {

    static TodayDetailActivity open(String todayId) throws Exception {
        // AppRunner.start returns the started activity, so the caller can read its views and the
        // intents it starts.
        TodayDetailActivity detail = AppRunner.start(new Intent(Today.context(), TodayDetailActivity.class).putExtra("todayId", todayId));
        return detail;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static JSONObject row(String table, String field, String value) {
        // Returns the first record of the table whose field equals the value as a string, or null
        // when none does. That makes null the check that a record was deleted.
        for (JSONObject r : StubServer.table(table)) {
            if (value.equals(r.getString(field))) {
                return r;
            }
        }
        return null;
    }

    /** Types the text in the shown review dialog and sends it. */
    static void review(String text) {
        // The latest dialog must be the review dialog; calling this with no dialog shown fails on
        // the lookups.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.EditText_Content)).setText(text);
        dialog.findViewById(R.id.TextView_send).performClick();
    }

    @Test
    public void articleShowsTextAndImagesAndOpensThemLarge() throws Exception {
        AppRunner.login("13800000002");
        TodayDetailActivity detail = open("2");
        RecyclerView list = detail.findViewById(R.id.RecyclerView_content);
        // The count is the head, three content rows and one review.
        Today.rows(list, 1 + 3 + 1);
        View head = Today.row(list, 0);
        assertEquals("新花色打样完成", text(head, R.id.TextView_title));
        assertEquals("张伟", text(head, R.id.TextView_author));
        // Row 1 is the first paragraph, and row 2 is an image, checked by its image view being
        // visible.
        assertEquals("新花色打样完成，记录一下今天的工作。", text(Today.row(list, 1), R.id.TextView_p));
        assertEquals(View.VISIBLE, Today.row(list, 2).findViewById(R.id.ImageView_img).getVisibility());
        // Position 4 is the single review, after the head and the three content rows.
        assertEquals("花色很漂亮", text(Today.row(list, 4), R.id.TextView_content));
        // the server counted the view
        assertEquals(36, row("today", "id", "2").getIntValue("views"));

        Today.row(list, 2).findViewById(R.id.RelativeLayout_Root_View).performClick();
        Intent large = shadowOf(detail).getNextStartedActivity();
        assertEquals(SeeLargeActivity.class.getName(), large.getComponent().getClassName());
        // The large viewer gets the article's image URLs and the index of the tapped image, here
        // the only image at index 0.
        assertEquals(Arrays.asList("https://upload.qiniu.com/today2_1.png"), large.getStringArrayListExtra("detail"));
        assertEquals(0, large.getIntExtra("index", -1));
    }

    @Test
    public void collectUncollectAndReportTypedText() throws Exception {
        AppRunner.login("13800000002");
        TodayDetailActivity detail = open("4");
        // Head, two content rows and two reviews.
        Today.rows((RecyclerView) detail.findViewById(R.id.RecyclerView_content), 1 + 2 + 2);
        View collect = detail.findViewById(R.id.ImageButton_collect);
        collect.performClick();
        Today.toast("收藏成功");
        assertTrue(collect.isSelected());
        // The stub keeps the user's collected ids as a JSON array string, so collecting adds "4"
        // and uncollecting leaves an empty array.
        assertEquals("[\"4\"]", row("users", "userId", "2").getString("_collects"));
        collect.performClick();
        Today.toast("取消收藏成功");
        assertFalse(collect.isSelected());
        assertEquals("[]", row("users", "userId", "2").getString("_collects"));

        detail.findViewById(R.id.ImageButton_report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        // Confirming the report dialog with no text is refused with a toast. The dialog is then
        // opened again, because the refused one is not used further.
        report.findViewById(R.id.Button_Dialog_Ok).performClick();
        Today.toast("输入不能为空");
        detail.findViewById(R.id.ImageButton_report).performClick();
        report = ShadowDialog.getLatestDialog();
        ((TextView) report.findViewById(R.id.EditText_Dialog_Message)).setText("内容与木业无关");
        report.findViewById(R.id.Button_Dialog_Ok).performClick();
        Today.toast("举报成功");
        assertEquals("内容与木业无关", row("reports", "todayId", "4").getString("info"));
    }

    @Test
    public void reviewReplyAndDeleteOwnReview() throws Exception {
        AppRunner.login("13800000001");
        TodayDetailActivity detail = open("1");
        final RecyclerView list = detail.findViewById(R.id.RecyclerView_content);
        // head, two paragraphs, three reviews (oldest first)
        Today.rows(list, 6);
        assertEquals("板材质量不错", text(Today.row(list, 3), R.id.TextView_content));
        // Only the first five characters are compared: the reviewer's two-character name followed
        // by three spaces.
        assertEquals("李强   ", text(Today.row(list, 3), R.id.TextView_head).substring(0, 5));

        // an empty review is refused with the server's message
        detail.findViewById(R.id.TextView_review).performClick();
        review("");
        // The refusal comes back as a toast with the server's message.
        Today.toast("请输入评论内容");
        detail.findViewById(R.id.TextView_review).performClick();
        review("欢迎来厂参观");
        Today.toast("评论成功");
        // A sent review adds one row at the end, since reviews run oldest first.
        Today.rows(list, 7);
        assertEquals("欢迎来厂参观", text(Today.row(list, 6), R.id.TextView_content));
        // The stored review belongs to the logged-in user, whose userId in the stub is "1".
        assertEquals("1", row("comments", "info", "欢迎来厂参观").getString("userId"));

        // another's review: a reply to it
        Today.row(list, 3).findViewById(R.id.rl_item).performClick();
        review("谢谢认可");
        AppRunner.waitUntil(() -> row("comments", "info", "谢谢认可") != null, 10000);
        // The reply is stored with the replied review's id in replyId.
        assertEquals("1", row("comments", "info", "谢谢认可").getString("replyId"));

        // the user's own review: delete it
        Today.row(list, 5).findViewById(R.id.rl_item).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu.getListView()).performItemClick(0);
        Today.toast("删除评论成功");
        // Review "3" is gone from the stub, and position 5 now shows the review that came after
        // it.
        assertEquals(null, row("comments", "id", "3"));
        assertEquals("欢迎来厂参观", text(Today.row(list, 5), R.id.TextView_content));
    }

    @Test
    public void largeImagesShowAndOneIsSaved() throws Exception {
        AppRunner.login("13800000002");
        // a device with its storage mounted and the app allowed to write there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Both settings are needed before the save button can write to external storage.
        shadowOf(Today.context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final SeeLargeActivity large = AppRunner.start(new Intent(Today.context(), SeeLargeActivity.class)
                .putStringArrayListExtra("detail", new ArrayList<>(Arrays.asList("https://upload.qiniu.com/today3_1.png",
                        "https://upload.qiniu.com/today3_2.png", "https://upload.qiniu.com/today3_3.png")))
                .putExtra("index", 1));
        // The indicator is one-based: index 1 of three images shows "2/3".
        assertEquals("2/3", text(large.getWindow().getDecorView(), R.id.TextView_Indexes));
        final ViewGroup pager = large.findViewById(R.id.pager);
        // every page's download done (the offscreen limit keeps all three)
        AppRunner.waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).findViewById(R.id.loading).getVisibility() == View.VISIBLE) {
                    return false;
                }
            }
            return pager.getChildCount() == 3;
        }, 10000);
        large.findViewById(R.id.ImageView_Image_Save).performClick();
        // The saved file is expected in the app's own cache directory for StoragePaths.SAVE_DIR,
        // and that directory must lie under external storage.
        File dir = StorageUtils.getOwnCacheDirectory(large, StoragePaths.SAVE_DIR);
        assertTrue(dir.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
        // The toast reports the full save path, so it has to match the directory found above.
        Today.toast("图片保存路径：" + dir.getAbsolutePath());
        File[] saved = dir.listFiles();
        // Exactly one file was written, and it has to decode as a bitmap.
        assertEquals(1, saved.length);
        assertTrue(BitmapFactory.decodeFile(saved[0].getAbsolutePath()) != null);
    }

    @Test
    public void sharesAndOpensAuthorArticles() throws Exception {
        AppRunner.login("13800000002");
        TodayDetailActivity detail = open("5");
        // Head and three content rows, with no reviews.
        Today.rows((RecyclerView) detail.findViewById(R.id.RecyclerView_content), 1 + 3);
        detail.findViewById(R.id.ImageButton_share).performClick();
        // The share button starts an activity whose "shared_info" extra carries the article title,
        // share link and author image.
        CommShareInfo info = shadowOf(detail).getNextStartedActivity().getParcelableExtra("shared_info");
        assertEquals("展会见闻分享", info.getTitle());
        assertEquals("https://api.example/f/share/todayInfo?todayId=5", info.getUrl());
        assertEquals("https://upload.qiniu.com/user3.png", info.getImgUrl());

        detail.findViewById(R.id.LinearLayout_Title_Right).performClick();
        // The title bar's right side opens the author's article list, and AppRunner.next returns
        // that activity.
        TodayAuthorActivity author = AppRunner.next(detail, 1000);
        RecyclerView list = author.findViewById(R.id.RecyclerView);
        // 李强's articles, newest first; the closed one is not listed
        Today.rows(list, 2);
        // The author's newest article comes first.
        assertEquals("胡桃木饰面施工要点", TodayHomeTest.title(list, 0));
        assertEquals("展会见闻分享", TodayHomeTest.title(list, 1));
        Today.row(list, 0).findViewById(R.id.RelativeLayout_Root_View).performClick();
        // A tap on a row opens the detail screen with that article's id.
        assertEquals("4", shadowOf(author).getNextStartedActivity().getStringExtra("todayId"));
    }
}
