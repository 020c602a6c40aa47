/*
 * Settings-style row that inflates a layout of left icon, title, hint, right icon and check box
 * into itself, and lets a caller choose which of these show through initType. Every initType
 * overload funnels into the five-argument form, which sets the left icon and title and then the
 * visibility and content of the right-hand widgets for the chosen OptionStyle. Row clicks and
 * check-box changes are relayed to the two optional listeners with this view's own id, so one
 * listener can serve several rows. Each constructor binds the child views that all later methods
 * work on.
 */
package com.pritatra.wood.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.global.GlobalConfig;

public class OptionItemView extends RelativeLayout{
    
    public interface OnOptionCheckedChangeListener{
        /**
         * 选项checked 改变回调
         * 
         * @param id 该选项View的id
         * @param checked 改变后的状态
         */
        public void onOptionCheckedChanged(int id, boolean checked);
    }
    
    public interface OnOptionClickListener{
        /**
         * 点击某个选择项回调
         * 
         * @param id 被点击的View id
         */
        public void onOptionClick(int id);
    }
    
    public enum OptionStyle{
        NORMAL, TEXT, IMAGE, ARROW, SWITCH, ARROW_HINT
    }
    
    private View rootView;
    
    private ImageView iconLeft;
    private TextView title;
    private TextView hint;
    private ImageView iconRight;
    private CheckBox checkBox;
    
    private OnOptionClickListener clickListener;
    private OnOptionCheckedChangeListener checkedChangeListener;

    public OptionItemView(Context context) {
        super(context);
        initView(context);
    }

    public OptionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public OptionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Each lookup runs against the inflated layout; an id missing from it leaves that field null
     * for every later setter.
     */
    private void bindViews() {
        iconLeft = (ImageView) rootView.findViewById(R.id.ImageView_Option_Icon_Left);
        title = (TextView) rootView.findViewById(R.id.TextView_Option_Title);
        hint = (TextView) rootView.findViewById(R.id.TextView_Option_Hint);
        iconRight = (ImageView) rootView.findViewById(R.id.ImageView_Option_Icon_Right);
        checkBox = (CheckBox) rootView.findViewById(R.id.CheckBox_Option);
    }

    private void initView(Context context) {
        // Inflating with this as parent but not attached gives the layout root RelativeLayout
        // params from its XML before it is added as the first child.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_common_option_item, this, false);
        addView(rootView);
        bindViews();
        // Runs after bindViews because the check-box listener is set on the bound check box.
        setListeners();
    }
    
    private void setListeners(){
        // Setting a click listener also makes this row clickable; the SWITCH style turns that off
        // again.
        setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    // getId() is this row's id, not a child's, so one listener can tell several
                    // rows apart.
                    clickListener.onOptionClick(getId());
                }
            }
        });
        
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(checkedChangeListener != null){
                    // Fires for user taps and for setChecked alike, since both change the check
                    // box.
                    checkedChangeListener.onOptionCheckedChanged(getId(), isChecked);
                }
            }
        });
        
    }
    
    /**
     * 初始化样式类型
     * 
     * @param style 样式
     * @param titleText 左侧标题
     */
    public void initType(OptionStyle style, CharSequence titleText){
        // Delegates with left icon 0, which hides it, and through the next overload with no hint
        // and the default right icon.
        initType(style, titleText, 0);
    }
    
    /**
     * 初始化样式类型
     * 
     * @param style 样式
     * @param titleText 左侧标题
     * @param iconLeftResId 左侧Icon resId, 0 则不显示
     */
    public void initType(OptionStyle style, CharSequence titleText, int iconLeftResId){
        initType(style, titleText, iconLeftResId, null, 0);
    }
    
    /**
     * 初始化样式类型
     * 
     * @param style 样式
     * @param titleText 左侧标题
     * @param iconLeftResId 左侧Icon resId, 0 则不显示
     * @param iconRightResId 右侧Icon resId, 0 则使用默认, style 为 {@link OptionStyle#IMAGE} 时有效
     */
    public void initType(OptionStyle style, CharSequence titleText, int iconLeftResId, int iconRightResId){
        initType(style, titleText, iconLeftResId, null, iconRightResId);
    }
    
    /**
     * 初始化样式类型
     * 
     * @param style 样式
     * @param titleText 左侧标题
     * @param iconLeftResId 左侧Icon resId, 0 则不显示
     * @param hintText 右侧提示, style 为 {@link OptionStyle#TEXT} 或 {@link OptionStyle#ARROW_HINT} 时有效
     */
    public void initType(OptionStyle style, CharSequence titleText, int iconLeftResId, CharSequence hintText){
        initType(style, titleText, iconLeftResId, hintText, 0);
    }
    
    /**
     * 初始化样式类型
     * 
     * @param style 样式
     * @param titleText 左侧标题
     * @param iconLeftResId 左侧Icon resId, 0 则不显示
     * @param hintText 右侧提示, style 为 {@link OptionStyle#TEXT} 或 {@link OptionStyle#ARROW_HINT} 时有效
     * @param iconRightResId 右侧Icon resId, 0 则使用默认, style 为 {@link OptionStyle#IMAGE} 时有效
     */
    public void initType(OptionStyle style, CharSequence titleText, int iconLeftResId, CharSequence hintText, int iconRightResId){
        // 左侧Icon 设置
        if(iconLeftResId != 0){
            iconLeft.setImageDrawable(getResources().getDrawable(iconLeftResId));
        }else{
            // With no icon, the title's RIGHT_OF anchor is cleared (0 removes the rule) and it
            // aligns to the parent's left edge with a margin of 11 times GlobalConfig.density, for
            // example 22 px when density is 2.0.
            iconLeft.setVisibility(View.GONE);
            
            LayoutParams titleParam = (LayoutParams) title.getLayoutParams();
            titleParam.addRule(ALIGN_PARENT_LEFT);
            titleParam.addRule(RIGHT_OF, 0);
            titleParam.leftMargin = (int) (11 * GlobalConfig.density);
            
        }
        // 设置title
        title.setText(titleText == null ? "" : titleText);
        
        // Each case sets the visibility of hint, right icon and check box explicitly, so a later
        // initType call with another style replaces those three; the hidden left icon, hint params
        // and clickability are not reset.
        switch (style) {
        case NORMAL:
            hint.setVisibility(View.GONE);
            iconRight.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            break;
        case TEXT:
            hint.setVisibility(View.VISIBLE);
            iconRight.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            hint.setText(hintText == null ? "" : hintText);
            break;
        case IMAGE:
            hint.setVisibility(View.GONE);
            iconRight.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            // A zero right icon falls back to the arrow drawable, so IMAGE with 0 looks the same
            // as ARROW.
            iconRight.setImageDrawable(getResources().getDrawable(iconRightResId == 0 ? R.drawable.ic_arrow_right : iconRightResId));
            break;
        case ARROW:
            hint.setVisibility(View.GONE);
            iconRight.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            iconRight.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_right));
            break;
        case ARROW_HINT:
            hint.setVisibility(View.VISIBLE);
            iconRight.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            iconRight.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_right));
            hint.setText(hintText);
            // New params replace the hint's XML ones, placing it left of the right icon, 5 times
            // density away (10 px at density 2.0), vertically centered; they stay in place after a
            // later style change.
            LayoutParams hintParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            hintParam.addRule(LEFT_OF, R.id.ImageView_Option_Icon_Right);
            hintParam.rightMargin = (int) (5 * GlobalConfig.density);
            hintParam.addRule(CENTER_VERTICAL);
            hint.setLayoutParams(hintParam);
            break;
        case SWITCH:
            hint.setVisibility(View.GONE);
            iconRight.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
            // With the row not clickable, taps on it no longer reach clickListener; the check box
            // handles input instead.
            setClickable(false);
        }
    }
    
    /**
     * Both values are raw pixels, not dp; setLayoutParams is called so the new margins take effect
     * in the next layout.
     */
    public void resetTitleAndArrowMargin(int titleLeftMargin, int arrowRightMargin){
        View rightLayout = findViewById(R.id.RelativeLayout_Option_Right);
        LayoutParams borderParam = (LayoutParams) rightLayout.getLayoutParams();
        borderParam.rightMargin = arrowRightMargin;
        rightLayout.setLayoutParams(borderParam);
        
        LayoutParams titleParam = (LayoutParams) title.getLayoutParams();
        titleParam.leftMargin = titleLeftMargin;
        title.setLayoutParams(titleParam);
    }
    
    /**
     * 设置按钮是否选中
     * 
     * @param checked 是否选中
     */
    public void setChecked(boolean checked){
        // The check box notifies checkedChangeListener only when the state actually changes.
        checkBox.setChecked(checked);
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        // Children do not inherit enabled state from their parent, so each is toggled to show its
        // disabled drawable or text color.
        super.setEnabled(enabled);
        
        iconRight.setEnabled(enabled);
        iconLeft.setEnabled(enabled);
        title.setEnabled(enabled);
        hint.setEnabled(enabled);
        checkBox.setEnabled(enabled);
    }
    
    /**
     * 设置提示内容
     * 
     * @param resId 提示字符串resId
     */
    public void setHint(int resId){
        hint.setText(resId);
    }
    
    /**
     * 设置提示内容
     * 
     * @param hintStr 提示内容
     */
    public void setHint(String hintStr){
        hint.setText(hintStr);
    }
    
    /**
     * 设置hint 字体颜色
     * 
     * @param color 字体颜色
     */
    public void setHintColor(int color){
        hint.setTextColor(color);
    }
    
    /**
     * 设置选项checked 改变监听
     * 
     * @param listener 监听器
     */
    public void setOnOptionCheckedChangeListener(OnOptionCheckedChangeListener listener){
        // One listener of each kind is kept; a new one replaces the old, and null stops
        // notifications.
        this.checkedChangeListener = listener;
    }
    
    /**
     * 设置点击选项监听
     * 
     * @param listener 监听器
     */
    public void setOnOptionClickListener(OnOptionClickListener listener){
        this.clickListener = listener;
    }
    
    /**
     * 设置标题内容
     * 
     * @param resId 标题字符串resId
     */
    public void setTitle(int resId){
        title.setText(resId);
    }
    
    /**
     * 设置标题内容
     * 
     * @param titleStr 标题内容
     */
    public void setTitle(String titleStr){
        title.setText(titleStr);
    }
    
    /**
     * 设置title 字体颜色
     * 
     * @param color 字体颜色
     */
    public void setTitleColor(int color){
        title.setTextColor(color);
    }
}
