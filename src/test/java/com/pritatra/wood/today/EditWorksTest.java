/*
 * Robolectric tests of the article editor: writing text and images, publishing, saving and
 * reopening drafts, the exit dialog, and refusing an empty title or body. The editor is opened
 * with a "flag" extra, -1 for a new article or a draft's id to reopen it. The helpers drive the
 * RichTextEditor by typing into its child EditTexts and by answering the gallery request with
 * blank PNG files written to the cache directory. They read the editor back as "P text" or "IMG
 * name" strings. Outcomes are checked against the StubServer "today" and "attaches" tables and the
 * local TodayWorksDao drafts.
 */
package com.pritatra.wood.today;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brinoria.xrichtext.RichItem;
import com.brinoria.xrichtext.RichTextEditor;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.content.TodayWorks;
import com.pritatra.wood.data.database.TodayWorksDao;
import com.pritatra.wood.ui.photo.SelectPictureActivity;
import com.pritatra.wood.ui.today.EditWorksActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T5 the editor: rich content, uploads, publish, drafts, exit dialog, refusals. */
@RunWith(RobolectricTestRunner.class)
public class EditWorksTest {

    /**
     * Each test starts logged in as the same account, so its drafts and published articles belong
     * to that user.
     */
    @Before
    public void login() throws Exception {
        AppRunner.login("13800000001");
    }

    static ActivityController<EditWorksActivity> controller(int flag) {
        // setup() takes the activity through create, start and resume, so its views exist once
        // this returns.
        return Robolectric.buildActivity(EditWorksActivity.class, new Intent(Today.context(), EditWorksActivity.class).putExtra("flag", flag)).setup();
    }

    static EditWorksActivity open(int flag) {
        return controller(flag).get();
    }

    /** The user leaves the editor for a while (another app, the home screen) and comes back. */
    static void leave(ActivityController<EditWorksActivity> c) throws Exception {
        // Pausing and stopping is the point at which the editor is expected to write a draft; the
        // wait ends once the DAO returns a non-null list, or fails after 10000 ms.
        c.pause().stop();
        AppRunner.waitUntil(() -> new TodayWorksDao(Today.context()).getTodayWorksAll() != null, 10000);
        // The activity comes back on the same controller and instance, so callers keep their
        // reference to it.
        c.restart().start().resume();
    }

    static RichTextEditor editor(Activity a) {
        return a.findViewById(R.id.et_new_content);
    }

    /** The rows of the editor: "P text" or "IMG file name". */
    static List<String> rows(Activity a) {
        List<String> out = new ArrayList<>();
        // Each item is reported as an image if it has an image path and as text otherwise. Only
        // the file name is kept, so the assertions do not depend on the cache directory.
        for (RichItem item : editor(a).getEditDatas()) {
            out.add(item.getImagePath() != null ? "IMG " + new File(item.getImagePath()).getName() : "P " + item.getInputStr());
        }
        return out;
    }

    /** Taps the text box of the row and types the text (the cursor left at its end). */
    /** The editor as shown: its rows laid out. */
    static RichTextEditor shown(Activity a) throws Exception {
        RichTextEditor e = editor(a);
        // The condition is already true, so this only runs whatever AppRunner.waitUntil does
        // before its first check; the rows are read after it.
        AppRunner.waitUntil(() -> true, 0);
        return e;
    }

    static void type(Activity a, int row, String text) throws Exception {
        RichTextEditor e = shown(a);
        // Child views are indexed from the first visible row, not from the top of the list. For
        // example, row 3 with first visible position 1 is child 2.
        EditText box = (EditText) e.getChildAt(row - e.getFirstVisiblePosition());
        // The box gets focus before its text is set, so a later pick inserts at this row's cursor.
        box.requestFocus();
        box.setText(text);
        // The cursor is put at the end of the text, which makes a following image land after the
        // whole text.
        box.setSelection(text.length());
    }

    static String png(String name) throws Exception {
        // Headless mode lets ImageIO write the file without a display.
        System.setProperty("java.awt.headless", "true");
        File f = new File(Today.context().getCacheDir(), name);
        // A blank 160 by 24 RGB image is enough for the editor to show and upload a real PNG; a
        // second call with the same name overwrites the file.
        ImageIO.write(new BufferedImage(160, 24, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getAbsolutePath();
    }

    /** Picks the images in the gallery: the picker returns their (compressed) paths, as it does for "from" 2. */
    static void pick(Activity a, String... paths) {
        a.findViewById(R.id.ImageButton_gallery).performClick();
        // The gallery button must have started a request for a result, and the request must carry
        // the asserted class, "from" extra and request code. Otherwise the result below would not
        // be accepted as the picker's answer.
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SelectPictureActivity.class.getName(), req.intent.getComponent().getClassName());
        assertEquals(2, req.intent.getIntExtra("from", 0));
        assertEquals(88, req.requestCode);
        // The paths come back under "image_list" in the order given, and the editor inserts them
        // in that order.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("image_list", new ArrayList<>(Arrays.asList(paths))));
    }

    static int uploaded() {
        // Only attachments whose "uploaded" flag is true are counted, so an attachment still on
        // its way is not included.
        int n = 0;
        for (JSONObject a : StubServer.table("attaches")) {
            n += a.getBooleanValue("uploaded") ? 1 : 0;
        }
        return n;
    }

    static void title(Activity a, String text) {
        ((EditText) a.findViewById(R.id.et_new_title)).setText(text);
    }

    static void publish(Activity a) {
        a.findViewById(R.id.LinearLayout_Title_Right).performClick();
    }

    @Test
    public void publishesTextAndImagesUploadedAsAdded() throws Exception {
        // A new article: title, a first paragraph, two images, then text in the empty row the
        // images leave after them.
        EditWorksActivity edit = open(-1);
        title(edit, "新车间投产");
        type(edit, 0, "第一段文字");
        // The bottom bar must be visible after typing, because the gallery button is reached
        // through it.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_bottom).getVisibility());
        pick(edit, png("a.png"), png("b.png"));
        // Two images picked after the text go after it in order, and an empty text row follows
        // them.
        assertEquals(Arrays.asList("P 第一段文字", "IMG a.png", "IMG b.png", "P "), rows(edit));
        // Waiting here lets the image rows settle before row 3 is typed into.
        AppRunner.settle();
        type(edit, 3, "第二段文字");
        publish(edit);
        // Passing requires the success toast, which appears only when the publish went through.
        Today.toast("发布成功");
        assertTrue(edit.isFinishing());
        assertEquals(2, uploaded());
        // The article just published is the last row of the stub's "today" table.
        JSONObject a = StubServer.table("today").get(StubServer.table("today").size() - 1);
        assertEquals("新车间投产", a.getString("title"));
        // the images went out as the keys they were uploaded under (the two uploads ran side by side)
        String keys = "https://upload.qiniu.com/" + StubServer.table("attaches").get(0).getString("key")
                + " https://upload.qiniu.com/" + StubServer.table("attaches").get(1).getString("key");
        JSONArray datas = a.getJSONArray("datas");
        assertEquals("[P, IMG, IMG, P]", datas.stream().map(d -> ((JSONObject) d).getString("type")).collect(Collectors.toList()).toString());
        assertEquals("第一段文字", datas.getJSONObject(0).getString("content"));
        // The two uploads may finish in either order, so each image only has to match one of the
        // two uploaded keys.
        assertTrue(keys.contains(datas.getJSONObject(1).getString("content")));
        assertTrue(keys.contains(datas.getJSONObject(2).getString("content")));
        // The two images must still map to different keys.
        assertFalse(datas.getJSONObject(1).getString("content").equals(datas.getJSONObject(2).getString("content")));
        assertEquals("第二段文字", datas.getJSONObject(3).getString("content"));
        // nothing is left as a draft
        assertEquals(null, new TodayWorksDao(Today.context()).getTodayWorksAll());
    }

    @Test
    public void imageInsertedInsideTextSplitsIt() throws Exception {
        EditWorksActivity edit = open(-1);
        // After this pick the rows are "P 第一段", "IMG d.png" and an empty "P ".
        type(edit, 0, "第一段");
        pick(edit, png("d.png"));
        // The first row's text is replaced and the cursor is moved to 2, between its two halves.
        type(edit, 0, "前文后文");
        ((EditText) shown(edit).getChildAt(0)).setSelection(2);
        pick(edit, png("e.png"));
        // The new image splits the first row at the cursor: the text before it stays in its row,
        // the text after it goes into a new row below the image, and everything after that is
        // kept.
        assertEquals(Arrays.asList("P 前文", "IMG e.png", "P 后文", "IMG d.png", "P "), rows(edit));
    }

    @Test
    public void imagesFollowTheTypedTextAfterTheListLaysOutAgain() throws Exception {
        EditWorksActivity edit = open(-1);
        type(edit, 0, "一句话");
        // The list is laid out again between typing and picking, and the pick must still go after
        // the typed text.
        shown(edit);
        pick(edit, png("f.png"), png("g.png"));
        assertEquals(Arrays.asList("P 一句话", "IMG f.png", "IMG g.png", "P "), rows(edit));
    }

    @Test
    public void enterAndBackspaceBeforeAnImageKeepTheText() throws Exception {
        EditWorksActivity edit = open(-1);
        type(edit, 0, "ab");
        pick(edit, png("h.png"));
        EditText box = (EditText) shown(edit).getChildAt(0);
        box.setSelection(0);
        // A delete key with the cursor at the start of the first row has nothing before it to
        // join, so every row stays as it was.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals(Arrays.asList("P ab", "IMG h.png", "P "), rows(edit));
        // The row view is fetched again because the list may have laid out new children.
        box = (EditText) shown(edit).getChildAt(0);
        box.setSelection(1);
        // Enter at position 1 splits "ab" into two text rows and leaves the image and the trailing
        // row below them.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(Arrays.asList("P a", "P b", "IMG h.png", "P "), rows(edit));
    }

    @Test
    public void imagesGoInAndCloseWhereverTheListStands() throws Exception {
        EditWorksActivity edit = open(-1);
        // no box has had focus yet
        pick(edit, png("i.png"));
        // Without a focused box the image goes first, followed by an empty text row.
        assertEquals(Arrays.asList("IMG i.png", "P "), rows(edit));
        // the first row's image closes
        shown(edit).getChildAt(0).findViewById(R.id.image_close).performClick();
        // Closing the only image leaves just the one empty text row.
        assertEquals(Arrays.asList("P "), rows(edit));
        // scrolled down, the tapped image closes
        String[] many = new String[14];
        for (int i = 0; i < many.length; i++) {
            many[i] = png("j" + i + ".png");
        }
        // 14 images on top of the single empty row make 15 rows, which is enough to scroll.
        pick(edit, many);
        // Scrolling to the last row moves the first visible position past 0, so child 1 is no
        // longer list row 1.
        shown(edit).setSelection(14);
        RichTextEditor e = shown(edit);
        assertTrue(e.getFirstVisiblePosition() > 0);
        // Child 1 is read through the first visible position, the same way type() finds a box.
        String tapped = rows(edit).get(e.getFirstVisiblePosition() + 1);
        e.getChildAt(1).findViewById(R.id.image_close).performClick();
        // 15 rows less the closed image gives 14. The file names are all different, so the missing
        // name proves the right row went.
        assertEquals(14, rows(edit).size());
        assertFalse(rows(edit).contains(tapped));
    }

    @Test
    public void leavingSavesDraftThatReopensUnchanged() throws Exception {
        ActivityController<EditWorksActivity> c = controller(-1);
        EditWorksActivity edit = c.get();
        title(edit, "草稿标题");
        type(edit, 0, "草稿正文");
        pick(edit, png("c.png"));
        // Leaving waits until the image has finished uploading, so the draft is saved with its
        // uploaded image.
        AppRunner.waitUntil(() -> uploaded() == 1, 10000);
        List<String> before = rows(edit);
        leave(c);
        final View saved = edit.findViewById(R.id.TextView_Title_Center_Label);
        // The title label becoming visible is what this test waits for before reading the draft.
        AppRunner.waitUntil(() -> saved.getVisibility() == View.VISIBLE, 10000);
        TodayWorks draft = new TodayWorksDao(Today.context()).getTodayWorksAll().get(0);
        assertEquals("草稿标题", draft.getTitle());

        // Reopening passes the draft's id as the flag. The three rows are text, image and the
        // trailing empty row.
        final EditWorksActivity again = open(draft.getId());
        AppRunner.waitUntil(() -> rows(again).size() == 3, 10000);
        assertEquals(before, rows(again));
        assertEquals("草稿标题", ((EditText) again.findViewById(R.id.et_new_title)).getText().toString());
        // the reopened draft saves as the same row
        again.onBackPressed();
        // Saving from the exit dialog must update the reopened draft, not add a second one; the
        // size check below holds that.
        ShadowDialog.getLatestDialog().findViewById(R.id.TextView_save).performClick();
        AppRunner.waitUntil(again::isFinishing, 10000);
        List<TodayWorks> all = new TodayWorksDao(Today.context()).getTodayWorksAll();
        assertEquals(1, all.size());
        // Each run of characters from IMG_ up to the next double quote is removed from both
        // contents before they are compared, so only everything else must be equal.
        assertEquals(draft.getContents().replaceAll("IMG_[^\"]*", ""), all.get(0).getContents().replaceAll("IMG_[^\"]*", ""));
    }

    @Test
    public void exitDialogCancelsDiscardsOrSaves() throws Exception {
        EditWorksActivity edit = open(-1);
        // nothing written: leaving asks nothing
        shown(edit);
        // An editor with nothing written finishes at once, without a dialog.
        edit.onBackPressed();
        assertTrue(edit.isFinishing());

        ActivityController<EditWorksActivity> c = controller(-1);
        edit = c.get();
        type(edit, 0, "要丢弃的内容");
        // Leaving the editor saves the typed text as a draft, so the back press below has
        // something to ask about.
        leave(c);
        edit.onBackPressed();
        // Cancel closes the dialog and keeps the editor open.
        ShadowDialog.getLatestDialog().findViewById(R.id.TextView_cancle).performClick();
        assertFalse(edit.isFinishing());
        edit.onBackPressed();
        // Choosing not to save finishes the editor and also removes the draft written by leave(),
        // so the DAO returns null.
        ShadowDialog.getLatestDialog().findViewById(R.id.TextView_not_save).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(null, new TodayWorksDao(Today.context()).getTodayWorksAll());

        final EditWorksActivity kept = open(-1);
        type(kept, 0, "要保存的内容");
        kept.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.TextView_save).performClick();
        AppRunner.waitUntil(kept::isFinishing, 10000);
        // The saved draft holds only the one text row, stored as JSON with its content and type
        // "P".
        assertEquals("[{\"content\":\"要保存的内容\",\"type\":\"P\"}]",
                new TodayWorksDao(Today.context()).getTodayWorksAll().get(0).getContents());
    }

    @Test
    public void emptyTitleOrContentIsRefused() throws Exception {
        EditWorksActivity edit = open(-1);
        type(edit, 0, "只有正文");
        // A body without a title is refused first, with the empty-title toast.
        publish(edit);
        Today.toast("标题不能为空");
        // Clearing the body and then setting a title gives the other refusal, the empty-content
        // toast.
        type(edit, 0, "");
        title(edit, "只有标题");
        publish(edit);
        Today.toast("内容不能为空");
        assertFalse(edit.isFinishing());
        // The stub's "today" table must still hold the asserted number of rows, so neither refused
        // tap added an article.
        assertEquals(14, StubServer.table("today").size());
    }
}
