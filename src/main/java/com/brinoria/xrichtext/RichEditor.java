/*
 * Shows a mixed list of text and images as a ListView whose adapter holds RichItem entries: an
 * item with an image path becomes an image row with a narrow edit box on each side, and any other
 * item becomes one plain edit box. Key, focus and text listeners turn editing gestures into list
 * changes. Enter splits a box, and backspace at the start joins with or deletes the row above.
 * Typing beside an image opens a new text row, and the close button removes an image and joins the
 * text around it. currentEdit is shared by all of these and by insertImage, and tracks the box
 * that last gained focus; each change edits the item list and then refreshes it, so the rows are
 * rebuilt from the list.
 */
package com.brinoria.xrichtext;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.pritatra.wood.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可插入图片的富文本编辑器
 */
public class RichEditor extends ListView {

    private final String TAG = "RichEditor";
    final Handler handler = new Handler();
    private LayoutInflater inflater;
    /**
     * Pixel size of 16dp, used as the right padding of plain boxes and as the width of the two
     * boxes beside an image.
     */
    private int contentWidth = 0;
    private View.OnKeyListener keyListener;
    private View.OnClickListener closeClickListener;
    private OnFocusChangeListener focusListener;

    /**
     * Adapter position of the image row closed most recently; onCloseImageView sets it and scrolls
     * there when the list had to be refilled.
     */
    private int removedIndex = 0;
    /**
     * Also set by Enter, backspace, the image-side watcher and insertImage; getView swaps in the
     * rebuilt box whose tag is the same item.
     */
    private EditText currentEdit;//当前获得焦点的输入框
    private EditAdapter adapter;//自定义的适配器
    /**
     * Told of every focus gain and loss of any box in the rows; while null, nothing is told.
     */
    private HasFocusListener hasFocusListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        //对外input_layout的宽度
        contentWidth = dpToPx(16);
        // 一些基本的边距/样式
        int defaultPadding = dpToPx(16);
        int defaultPaddingTop = dpToPx(5);
        setPadding(defaultPadding, defaultPaddingTop, defaultPadding, defaultPaddingTop);

        // Only plain boxes get this listener, not the boxes beside images, so the Enter split and
        // onBackspaceAtStart deal with plain rows.
        keyListener = new OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // 按下删除键的监听
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    // 光标在开头时，与上一个输入框合并或删除上一张图片
                    EditText editText = (EditText) view;
                    // The event is not consumed here, so the box still runs its own delete
                    // afterwards.
                    onBackspaceAtStart(editText);
                } else if (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // 回车的监听
                    EditText editText = (EditText) view;
                    int index = editText.getSelectionStart();// 获取光标所在位置
                    String text = editText.getText().toString();
                    // Splits at the cursor: with abcdef and the cursor at 2, cdef leaves this box,
                    // which keeps ab (its item follows through the box's text watcher), and goes
                    // into a new row right below.
                    String editstr1 = text.substring(index);
                    editText.getText().delete(index, editText.getText().length());
                    if (!(editText.getParent() instanceof RelativeLayout)) {
                        int lastIndex = getPositionForView(view) + 1;
                        adapter.addEditAtIndex(lastIndex, editstr1, "", true);
                        // 自动获取下一个焦点
                        View next = getChildAt(lastIndex - getFirstVisiblePosition());
                        // Only a child already laid out as a plain box at that position gets
                        // focus; otherwise focus stays where it is.
                        if (next instanceof EditText) {
                            EditText et = (EditText) next;
                            et.requestFocus();
                            et.setSelection(0);
                            currentEdit = et;
                        }
                    }
                    // Consuming Enter keeps a newline out of the box, since the split has already
                    // started the new line.
                    return true; // 消耗此事件
                }
                return false;
            }
        };

        closeClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close button is the only view given this listener; its parent is the image
                // row passed on for removal.
                int index = v.getId();
                if (index == R.id.image_close) {
                    RelativeLayout layout = (RelativeLayout) v.getParent();
                    adapter.onCloseImageView(layout);
                }
            }
        };
        // Whether or not a row is selected, the list itself is offered focus before its rows.
        setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                RichEditor.this.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            }

            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int index,
                                       long arg3) {
                RichEditor.this.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

            }
        });
        // 记录当前获得焦点的输入框，并通知焦点状态监听
        focusListener = new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e(TAG, "###onFocusChange:" + v.getId() + "###hasFocus" + hasFocus);
                Log.e(TAG, "###rich_edittext:" + R.layout.rich_edittext
                        + "###mBeforeEditText" + R.id.edittext_before
                        + "###mAfterEditText" + R.id.edittext_after
                        + "###mImageView" + R.id.edit_imageView);
                if (hasFocus) {
                    // Only a gain updates currentEdit, so it keeps pointing at the last focused
                    // box after focus leaves.
                    currentEdit = (EditText) v;
                }
                if (hasFocusListener != null) {
                    hasFocusListener.onHasFocus(hasFocus);
                }
            }
        };
        adapter = new EditAdapter();
        RichEditor.this.setAdapter(adapter);
        // The editor starts with one empty hinted box; this call also creates the item list.
        adapter.addEditAtIndex(0, "", "请输入内容", true);
        // Rows are only made at layout, so getChildAt(0) gives null here, and insertImage then
        // falls back to the last row.
        currentEdit = (EditText) getChildAt(0);
    }

    /**
     * Keeps the RichItem list in display order, so an item's index is also its row's adapter
     * position.
     */
    private class EditAdapter extends BaseAdapter {
        private List<RichItem> items;
        int selectedPosition = -1;

        @Override
        public int getCount() {
            // The list stays null until the first add or setDataList, and counts as empty until
            // then.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is never reused: every call inflates a new row, so each refresh makes
            // fresh boxes with fresh listeners.
            View view = convertView;
            final RichItem item = items.get(position);
            if (item != null) {
                int type = 0;
                // An item with a non-empty image path is drawn as an image row; any other item is
                // drawn as a plain box.
                if (!TextUtils.isEmpty(item.getImagePath())) {
                    type = 1;
                }
                View focusView = RichEditor.this.getFocusedChild();
                Log.e(TAG, "###type:" + type
                        + "###imagePath:" + item.getImagePath()
                        + "###hint:" + item.getInputHint()
                        + "###str:" + item.getInputStr()
                        + "###getId:" + (focusView != null ? focusView.getId() : "无")
                );
                // The holder lives only for this call and is not stored on the view.
                ViewHolder holder = new ViewHolder();
                if (type == 0) {
                    view = inflater.inflate(R.layout.rich_edittext, null);
                    holder.editView = (EditText) view;
                    holder.editView.setOnKeyListener(keyListener);
                    // Padding is in raw pixels top and bottom, with contentWidth on the right.
                    holder.editView.setPadding(0, 5, contentWidth, 5);
                    holder.editView.setHint((TextUtils.isEmpty(item.getInputStr())
                            ? "" : item.getInputHint()));
                    holder.editView.setOnFocusChangeListener(focusListener);
                    // Typed text is kept in the item, so getEditDatas and later refreshes see it.
                    holder.editView.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            item.setInputStr(s.toString());
                        }
                    });
                } else {
                    // Both side boxes share textWatcher, so text typed there is moved into a new
                    // text row.
                    view = inflater.inflate(R.layout.edit_imageview, null);
                    holder.beforeEdit = (EditText) view.findViewById(R.id.edittext_before);
                    holder.beforeEdit.addTextChangedListener(textWatcher);
                    holder.beforeEdit.setOnFocusChangeListener(focusListener);

                    holder.afterEdit = (EditText) view.findViewById(R.id.edittext_after);
                    holder.afterEdit.addTextChangedListener(textWatcher);
                    holder.afterEdit.setOnFocusChangeListener(focusListener);

                    holder.imageView = (DataImageView) view.findViewById(R.id.edit_imageView);
                    holder.closeView = view.findViewById(R.id.image_close);
                    holder.closeView.setOnClickListener(closeClickListener);
                    Log.e(TAG, "holder.mImageView前" + holder.imageView);
                }
                if (type == 0) {
                    holder.editView.setText(item.getInputStr());
                    holder.editView.setHint(item.getInputHint());
                    // The tag links the box to its item: insertImage finds the item's index
                    // through it, and the check below finds the current box.
                    holder.editView.setTag(item);
                    // A refresh builds a new box for every row: the new box of the row being
                    // edited becomes the current one, with the cursor where it was.
                    if (currentEdit != null && currentEdit.getTag() == item) {
                        holder.editView.setSelection(currentEdit.getSelectionStart());
                        currentEdit = holder.editView;
                    }
                } else {
                    if (!TextUtils.isEmpty(item.getImagePath())) {
                        String imagePath = item.getImagePath();
                        Log.e(TAG, "holder.mImageView后" + holder.imageView);
                        Glide.with(getContext()).load(imagePath).into(holder.imageView);

                        //解析图片宽高，按比例动态缩放
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;//只解析图片边沿，获取宽高
                        // Decoding bounds only reads the image size without loading pixels; Glide
                        // does the display.
                        BitmapFactory.decodeFile(imagePath, options);
                        int width = options.outWidth;
                        int height = options.outHeight;
                        // The height scales with the list's width: an 800 by 600 image in a list
                        // 1080 px wide gets 600 * 1080 / 800 = 810 px. Both side boxes are
                        // contentWidth wide and this tall, with the after box pinned to the right
                        // edge.
                        int ivheight = height * RichEditor.this.getWidth() / width;
                        //动态设置图片控件宽高
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(contentWidth, ivheight);
                        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//使图片适配右边文本框
                        holder.afterEdit.setPadding(0, 0, dpToPx(2), 0);
                        holder.afterEdit.setLayoutParams(param);
                        param = new RelativeLayout.LayoutParams(contentWidth, ivheight);
                        holder.beforeEdit.setLayoutParams(param);
                        // The image spans the row with 2dp side margins and 5dp below.
                        param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ivheight);
                        param.bottomMargin = dpToPx(5);
                        param.leftMargin = dpToPx(2);
                        param.rightMargin = dpToPx(2);
                        holder.imageView.setLayoutParams(param);
                    }
                }
            }
            return view;
        }

        /**
         * 关闭图片，并把图片前后的文字合并到前一个输入框
         */
        public void onCloseImageView(View view) {
            //用户点击关闭的图片布局所对应的索引
            removedIndex = getPositionForView(view);
            // After this removal, index removedIndex holds the item that followed the image, and
            // removedIndex - 1 holds the one before it. An image that was first or last has
            // nothing to merge.
            items.remove(removedIndex);
            // Example: with the rows ab, image, cd and the image at 1, strsBefore is ab and
            // strsAfter is cd, and they are joined below with a newline between them.
            String strsBefore = removedIndex > 0 ? items.get(removedIndex - 1).getInputStr() : null;
            String strsAfter = removedIndex < items.size() ? items.get(removedIndex).getInputStr() : null;
            String editStrs;
            //处理之前的内容
            if (strsBefore != null && strsAfter != null) {
                if (strsAfter.length() > 0) {
                    editStrs = strsBefore + "\n" + strsAfter;
                } else {
                    // When the following box is empty, its row is dropped without adding a
                    // newline.
                    editStrs = strsBefore;
                }
                //移除之后的文字项，合并到之前的内容
                items.remove(removedIndex);
                // The joined text goes into the earlier item; the focus step below uses the child
                // still on screen, ahead of the refresh at the end.
                items.set(removedIndex - 1, items.get(removedIndex - 1).setInputStr(editStrs));
                View childAt = RichEditor.this.getChildAt(removedIndex - 1 - getFirstVisiblePosition());
                if (childAt != null && childAt instanceof EditText) {
                    EditText editText = (EditText) childAt;
                    // The cursor goes to the old end of the earlier text, just before the newline:
                    // 2 for ab.
                    editText.requestFocus();
                    //将光标设为上一个输入框的总长度
                    editText.setSelection(strsBefore.length(), strsBefore.length());
                }
            }
            //数据集已经全部清空时,重新添加一个输入框
            if (getCount() == 0) {
                // Only reached when the image was the sole item, so removedIndex is 0; the refresh
                // is left to the end of the method.
                this.addEditAtIndex(0, "", "请输入内容", false);
                EditText childAt = (EditText) RichEditor.this.getChildAt(0);
                if (childAt != null) {
                    childAt.requestFocus();
                    //将光标设为输入框的总长度
                    childAt.setSelection(childAt.getText().length(),
                            childAt.getText().length());
                    currentEdit = childAt;
                    RichEditor.this.setSelection(removedIndex);
                }
            }
            // One refresh covers every branch, including the no-merge case where the image was
            // first or last.
            notifyDataSetChanged();
        }

        public void addEditAtIndex(int index, String str, String hint, boolean isNotify) {
            // The list is created on first use. An index at or past the end appends: with 3 items,
            // index 7 goes to 3, while index 1 inserts before the second item.
            RichItem richData = new RichItem(str, hint);
            if (items == null) {
                items = new ArrayList<>();
            }
            // 超出末尾的位置追加到最后
            items.add(items.size() <= index ? items.size() : index, richData);
            if (isNotify) {
                notifyDataSetChanged();
            }
        }

        /**
         * Empties the current list in place, so a list handed to setDataList is emptied too; then
         * one hinted box is added and the rows are refreshed.
         */
        public void clearDatas() {
            if (items != null) {
                items.clear();
            }
            addEditAtIndex(0, "", "请输入内容", true);
        }

        public void setDataList(List<RichItem> items) {
            // Stores the caller's list without copying or refreshing; the caller must call
            // notifyDataSetChanged.
            this.items = items;
        }

        public List<RichItem> getDataList() {
            // Returns the live list, whose text items each box's watcher keeps up to date.
            return items;
        }

        public void addImageViewAtIndex(final int index, String imagePath, boolean isNotify) {
            RichItem richData = new RichItem(imagePath);
            // Inserts when 0 <= index <= size, so an index equal to the size appends. Any other
            // index adds nothing, but the list is still refreshed if asked.
            if (index <= items.size() && index >= 0) {
                items.add(index, richData);
            }
            if (isNotify) {
                notifyDataSetChanged();
            }
        }

        public void removeData(int index) {
            // Removes one item and refreshes; the index must be within the list.
            items.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * Shared by the two boxes beside each image. It relies on currentEdit being the box that was
     * typed in, which the focus listener sets when that box gains focus.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (!TextUtils.isEmpty(s)) {
                // Clearing the box runs this watcher again with empty text, which the check above
                // ignores, so the side box ends up empty.
                currentEdit.setText("");
                View parent = (View) currentEdit.getParent();
                if (parent != null && parent instanceof RelativeLayout) {
                    // 当图片中间的文字编辑框被编辑时回调,params是文字编辑框
                    //插入位置,获取当前图片所在的编辑框的的位置
                    int lastIndexSub = getPositionForView(parent);
                    //如果包含前半部分和后半部分编辑框,1:后半部分
                    if (currentEdit.getId() == R.id.edittext_after) {
                        // Text typed before the image goes into a new row at the image's position,
                        // ahead of it; text typed after the image goes right below it.
                        lastIndexSub += 1;
                    }
                    adapter.addEditAtIndex(lastIndexSub, s.toString(), "", true);
                    View childAt = RichEditor.this.getChildAt(lastIndexSub - getFirstVisiblePosition());
                    if (childAt instanceof EditText) {
                        EditText editText = (EditText) childAt;
                        editText.requestFocus();
                        // The cursor lands after the typed characters: typing x into an empty box
                        // gives count 1 and a cursor at 1.
                        editText.setSelection(count);
                        currentEdit = editText;
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Holds one row's views only while getView sets them up.
     */
    private static class ViewHolder {
        EditText editView;
        DataImageView imageView;
        EditText beforeEdit;
        EditText afterEdit;
        View closeView;
    }

    /**
     * 处理软键盘backSpace回退事件
     *
     * @param editTxt 光标所在的文本输入框
     */
    private void onBackspaceAtStart(EditText editTxt) {
        // Nothing happens unless the cursor is at the start of the box.
        if (editTxt.getSelectionStart() == 0) {
            int removeIndex = getPositionForView(editTxt);
            //文本输入框的上一个布局必然是文本输入框或图片布局，否则不存在
            if (removeIndex == 0 && getChildCount() > 1 && editTxt.length() == 0) {
                // Runs only for an empty first row while more than one row is on screen
                // (getChildCount counts rows on screen, not items). The row is removed, and focus
                // goes to the new first row, or to its after box when that row is an image.
                adapter.removeData(removeIndex);

                EditText edit = null;
                View childAt = RichEditor.this.getChildAt(0);
                if (childAt != null) {
                    if (childAt instanceof RelativeLayout) {
                        edit = (EditText) childAt.findViewById(R.id.edittext_after);
                    } else {
                        edit = (EditText) childAt;
                    }
                    edit.setText(edit.getText().toString());
                    edit.requestFocus();
                    edit.setSelection(0);
                    currentEdit = edit;
                }
            } else {
                // For the first row this asks for child -1, which is null, so a first box with
                // text is left alone; a row above that has scrolled off screen is also null.
                View preChildAt = RichEditor.this.getChildAt(removeIndex - 1 - getFirstVisiblePosition());
                if (preChildAt != null) {
                    // Backspace right after an image removes that image and joins the text around
                    // it, as its close button does.
                    if (preChildAt instanceof RelativeLayout) {
                        //如果上一个是图片则删除图片
                        adapter.onCloseImageView(preChildAt);
                    } else if (preChildAt instanceof EditText) {
                        // Example: ab above and cd here give abcd above, with the cursor at 2
                        // between them, and this row is removed.
                        String str1 = editTxt.getText().toString();
                        EditText preEdit = (EditText) preChildAt;
                        String str2 = preEdit.getText().toString();
                        // 合并文字,并且获得新的光标位置
                        preEdit.setText(str2 + str1);
                        preEdit.requestFocus();
                        preEdit.setSelection(str2.length());
                        currentEdit = preEdit;
                        adapter.removeData(removeIndex);
                    }
                }
            }
        }
    }

    private int dpToPx(float dpValue) {
        final float scale = this.getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 16dp at density 3 is 48, and 5dp at density 2.625 is 13.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 注册获取焦点状态情况监听接口
     *
     * @param hasFocusListener 焦点状态监听
     */
    public void setonHasFocusListener(HasFocusListener hasFocusListener) {
        // Replaces any earlier listener; null stops the notices.
        this.hasFocusListener = hasFocusListener;
    }

    public interface HasFocusListener {
        void onHasFocus(boolean hasFocus);
    }

    /**
     * 以指定的图片路径新增图片到图文列表
     *
     * @param index     位置,包括图片
     * @param imagePath 拍照或相册选取的图片full路径
     */
    public void addImageAtIndex(int index, String imagePath) {
        // An index outside 0 to the item count adds nothing but still refreshes.
        adapter.addImageViewAtIndex(index, imagePath, true);
    }

    /**
     * 以文件全路径的形式插入图片到当前的图文列表
     *
     * @param imagePath 拍照或相册选取的图片的原始全路径
     */
    public void insertImage(String imagePath, int oldGroupIndex) {
        //插入的图片索引（默认是当前焦点编辑框后面,0是前半部 1是后半部）
        int imageIndexSub;
        //新插入的编辑框所在的位置
        int newEditIndexSub;
        int lastEditIndex;// 图片要添加到的位置
        if (currentEdit == null) {
            // No box has had focus yet: the last row, which the editor keeps a plain box, is the
            // current one.
            currentEdit = (EditText) adapter.getView(adapter.getCount() - 1, null, RichEditor.this);
        }
        // A box beside an image puts the new image next to that image row: ahead of it for the
        // before box, and after it for the after box.
        if (currentEdit.getParent() instanceof RelativeLayout) {
            // 当图片中间的文字编辑框被编辑时回调,params是文字编辑框
            //插入位置,获取当前图片所在的编辑框的的位置
            int lastIndexSub = getPositionForView((View) currentEdit.getParent());
            //如果包含前半部分和后半部分编辑框,1:后半部分
            if (currentEdit.getId() == R.id.edittext_after) {
                lastIndexSub += 1;
            }
            Log.e("insertImage", "insertImage-RelativeLayout:" + lastIndexSub);
            //如果当前数据集为0时，则特殊处理插入位置索引
            adapter.addImageViewAtIndex((adapter.getCount() < 0 ? 0 : lastIndexSub),
                    imagePath, true);
        } else {
            // currentEdit is the box that last gained focus
            String editStr1 = currentEdit.getText().toString();// 当前输入框的全部文本
            // 获取当前的光标位置，在指定位置上添加图片,如果不是最后的位置
            int cursorIndex = currentEdit.getSelectionStart();
            // The text before the cursor, trimmed, so whitespace alone counts as empty.
            String headerStrs = editStr1.substring(0, cursorIndex).trim();
            //EditText对应的索引
            lastEditIndex = adapter.getDataList().indexOf(currentEdit.getTag());
            Log.e("insertImage", "insertImage-lastEditIndex:" + lastEditIndex);
            // If nothing but whitespace precedes the cursor, the image goes at this box's own
            // index, ahead of it.
            if (editStr1.length() == 0 || headerStrs.length() == 0) {
                // lastEditIndex is the index of the item found through the box's tag. Example:
                // with the cursor at 0 in row 2, the image goes to 2 and the box moves to 3 with
                // its text unchanged.
                adapter.addImageViewAtIndex(lastEditIndex, imagePath, true);
            } else {
                // The box keeps the trimmed head, and its own watcher copies that into its item.
                currentEdit.setText(headerStrs);// 前半句文本内容
                newEditIndexSub = lastEditIndex + 1;

                String editStr2 = editStr1.substring(cursorIndex).trim();// 截取光标位置之后的字符串
                if (editStr2.length() == 0) {
                    editStr2 = "";
                }
                // The text after the cursor becomes a new box when there is some, or when this
                // box is the last row.
                if (adapter.getCount() - 1 == lastEditIndex || editStr2.length() > 0) {// 如果当前已经是最后一个EditText
                    // Example: hello world with the cursor at 5 in the only row leaves hello in
                    // the box, adds world at 1, and the image at 1 then sits between them. With
                    // the cursor at the end of the last box, an empty box is added so a text row
                    // follows the image. When no box is added, the image goes between this box and
                    // the row that already follows it.
                    adapter.addEditAtIndex(newEditIndexSub, editStr2, "", false);
                }
                //处理索引位置
                imageIndexSub = lastEditIndex + 1;//默认把图片插在之后
                //在当前获取焦点的EditText下面添加图片
                adapter.addImageViewAtIndex(imageIndexSub, imagePath, true);
                // The last row becomes the current one if it is a plain box. Its row is built at
                // the next layout, so its box is made here and getView passes that on to the shown
                // one.
                if (TextUtils.isEmpty(((RichItem) adapter.getItem(adapter.getCount() - 1)).getImagePath())) {
                    currentEdit = (EditText) adapter.getView(adapter.getCount() - 1, null, RichEditor.this);
                }
            }
        }
    }

    public int getLastIndex() {
        // Counts all items, so adding at this index appends.
        int lastEditIndex = adapter.getCount();
        return lastEditIndex;
    }

    public void clearAllLayout() {
        // Leaves one empty hinted box rather than an empty list.
        adapter.clearDatas();
    }

    /**
     * 生成图文混排的数据集
     *
     * @return 图文数据集
     */
    public List<RichItem> getEditDatas() {
        // Returns the adapter's live list, not a copy.
        return adapter.getDataList();
    }

    /**
     * 根据传入进来的数据集加载混合内容(edittext/imagview)
     *
     * @param lists 图文数据集
     */
    public void setEditDatas(List<RichItem> lists) {
        // The adapter keeps this same list, so later edits change it in place.
        adapter.setDataList(lists);
        adapter.notifyDataSetChanged();
    }

    /**
     * 添加编辑输入框
     *
     * @param index 想要添加的位置
     * @param str   文本
     * @param hint  提示，可为空
     */
    public void addEditAtIndex(int index, String str, String hint) {
        // Always refreshes; an index past the end appends.
        adapter.addEditAtIndex(index, str, hint, true);
    }

    public void addLastEdittextView() {
        // Appends an empty box with the hint after the last item.
        adapter.addEditAtIndex(adapter.getCount(), "", "请输入内容", true);
    }

    /**
     * True with no items and false with more than one. With exactly one item it reads the first
     * row on screen, and gives false if that row is not a plain box or has not been laid out yet.
     */
    public boolean valueIsEmpty() {
        if (adapter.getCount() > 0) {
            //如果只有一个Edittext并且值是空的，则表示就没有写过数据
            if (adapter.getCount() != 1) {
                return false;
            } else {
                View childAt = this.getChildAt(0);
                if (childAt != null && childAt instanceof EditText) {
                    return TextUtils.isEmpty(((EditText) (childAt)).getText());
                }
            }
            return false;
        }
        return true;
    }
}
