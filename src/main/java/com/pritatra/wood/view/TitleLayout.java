/*
 * Title bar that inflates a shared title layout into itself, caches its child views and exposes
 * setters for a center title, a left area and two right areas. Clicks on the left, first right and
 * second right areas reach the OnTitleClickListener as action codes 0, 1 and 2. Both right areas
 * start hidden; setting a label or icon on one makes it visible, but only the first has a hide
 * method. Only the two-argument constructor exists, so creating this view needs an AttributeSet,
 * as XML inflation supplies.
 */
package com.pritatra.wood.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.util.DensityUtils;
import com.pritatra.wood.util.StringUtils;

public class TitleLayout extends LinearLayout implements View.OnClickListener {

    public static interface OnTitleClickListener {
        public void onTitleClick(int action);
    }
    
    private Context context;
    private TextView titleView;
    private TextView leftLabel;
    private ImageView leftIcon;
    private TextView rightLabel;
    private TextView rightPoint;
    private ImageView rightIcon;
    private TextView rightLabel2;
    private ImageView rightIcon2;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private LinearLayout rightLayout2;
    private ImageView dividerView;
    private ImageView titleLogo;
    private RelativeLayout rootLayout;
    private OnTitleClickListener titleClickListener;

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }
    
    private void initViews() {
        // Title layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the layout's own root parameters, so addView supplies
        // match-parent in both directions.
        View view = inflater.inflate(R.layout.layout_comm_title, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Title view
        titleView = (TextView) view.findViewById(R.id.TextView_Title_Center_Label);
        leftLabel = (TextView) view.findViewById(R.id.TextView_Title_Left_Label);
        rightLabel = (TextView) view.findViewById(R.id.TextView_Title_Right_Label);
        rightLabel2 = (TextView) view.findViewById(R.id.TextView_Title_Right_Label2);
        leftLayout = (LinearLayout) view.findViewById(R.id.LinearLayout_Title_Left);
        rightLayout = (LinearLayout) view.findViewById(R.id.LinearLayout_Title_Right);
        rightLayout2 = (LinearLayout) view.findViewById(R.id.LinearLayout_Title_Right2);
        leftIcon = (ImageView) view.findViewById(R.id.IamgeView_Title_Left);
        rightIcon = (ImageView) view.findViewById(R.id.IamgeView_Title_Right);
        rightIcon2 = (ImageView) view.findViewById(R.id.IamgeView_Title_Right2);
        rightPoint = (TextView) view.findViewById(R.id.IamgeView_Title_Right_Point);
        // These three lookups search this view's descendants rather than the inflated view, which
        // works only because addView has already attached it.
        titleLogo = (ImageView) findViewById(R.id.ImagView_Title_Center_Logo);
        rootLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_root);
        dividerView=(ImageView) findViewById(R.id.line);
        
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        rightLayout2.setOnClickListener(this);
        
        // Hiding both right areas here means each appears only after a label or icon setter shows
        // it.
        rightLayout2.setVisibility(View.GONE);
        rightLayout.setVisibility(View.GONE);
    }
    
    public void hideLeftTitle() {
        leftLayout.setVisibility(View.GONE);
    }
    
    public void hideLeftTitleIcon() {
        leftIcon.setVisibility(View.GONE);
    }
    
    public void hideRightTitle() {
        rightLayout.setVisibility(View.GONE);
    }

    /**
     * Views are matched by identity against the three areas that have this click listener; with no
     * listener set, every click is dropped.
     */
    @Override
    public void onClick(View v) {
        if(titleClickListener != null) {
            if(v == leftLayout) {
                titleClickListener.onTitleClick(0);
            } else if(v == rightLayout) {
                titleClickListener.onTitleClick(1);
            } else if(v == rightLayout2) {
                titleClickListener.onTitleClick(2);
            }
        }
    }
    /**
     * Only the root takes the given color; the left and first right areas are forced to white, and
     * the second right area keeps its own background.
     */
    public void setBgColor(int color) {
    	rootLayout.setBackgroundColor(color);
    	leftLayout.setBackgroundColor(Color.WHITE);
    	rightLayout.setBackgroundColor(Color.WHITE);
    }
    
    /**
     * Sets the divider height to 15 passed through DensityUtils.dip2px and swaps its background;
     * this relies on the divider having layout params from its parent in the inflated layout.
     */
    public void setDividerAttr() {
    	ViewGroup.LayoutParams lp=dividerView.getLayoutParams();
    	lp.height=DensityUtils.dip2px(context, 15);
    	dividerView.setLayoutParams(lp);
    	dividerView.setBackgroundResource(R.drawable.bg_divider_today);
    }
    
    public void setLeftLabel(int resId) {
        leftLabel.setText(resId);
    }
    
    public void setLeftLabel(CharSequence label) {
        leftLabel.setText(label);
    }

    public void setLeftTitleIcon(int resId) {
        leftIcon.setImageResource(resId);
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        titleClickListener = listener;
    }
    
    /**
     * Unlike setRightLabel2, both setRightLabel overloads add a right padding of 7 via dip2px and
     * reveal the first right area.
     */
    public void setRightLabel(int resId) {
    	rightLabel.setPadding(0, 0, DensityUtils.dip2px(context, 7), 0);
    	rightLabel.setText(resId);
        rightLayout.setVisibility(View.VISIBLE);
    }
    
    public void setRightLabel(CharSequence label) {
    	rightLabel.setPadding(0, 0, DensityUtils.dip2px(context, 7), 0);
    	rightLabel.setText(label);
    	rightLayout.setVisibility(View.VISIBLE);
    }
    
    public void setRightLabel2(int resId) {
        rightLabel2.setText(resId);
        rightLayout2.setVisibility(View.VISIBLE);
    }
    
    public void setRightLabel2(CharSequence label) {
        rightLabel2.setText(label);
        rightLayout2.setVisibility(View.VISIBLE);
    }
    
    /**
     * Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
     * IllegalArgumentException for text it cannot parse.
     */
    public void setRightLabelColor(String color){
    	rightLabel.setTextColor(Color.parseColor(color));
    }
    
    /**
     * An empty label hides the badge with INVISIBLE, so it keeps its space in the layout instead
     * of collapsing.
     */
    public void setRightPoint(CharSequence label) {
        if(StringUtils.isEmpty(label.toString())){
            rightPoint.setVisibility(View.INVISIBLE);  
        }else{
            rightPoint.setText(label);
            rightPoint.setVisibility(View.VISIBLE);
        }
    }


    public void setRightTitleIcon(int resId) {
        rightIcon.setImageResource(resId);
        rightLayout.setVisibility(View.VISIBLE);
    }
    
    public void setRightTitleIcon2(int resId) {
        rightIcon2.setImageResource(resId);
        rightLayout2.setVisibility(View.VISIBLE);
    }
    
    public void setTitle(int resId) {
        titleView.setText(resId);
    }
    
    public void setTitle(CharSequence label) {
        titleView.setText(label);
    }
    
    /**
     * Places the icon to the left of the grey title text. setCompoundDrawables draws with the
     * drawable's existing bounds, so setBounds to a 13 dip square must come first.
     */
    public void setTitleAndImage(int id,String text) {
    	titleView.setText(text);
    	titleView.setTextColor(Color.parseColor("#808080"));
    	Drawable drawable= context.getResources().getDrawable(id);
    	drawable.setBounds(0, 0, DensityUtils.dip2px(context, 13), DensityUtils.dip2px(context, 13));
    	titleView.setCompoundDrawables(drawable, null, null, null);
    	titleView.setCompoundDrawablePadding(DensityUtils.dip2px(context, 6));
    }
    
    /**
     * Argument order selects the overload: this one shows the icon in the separate center logo
     * view, with 5 dip top padding, not inside the text view.
     */
    public void setTitleAndImage(String text,int id) {
    	titleView.setText(text);
    	titleView.setTextColor(Color.parseColor("#808080"));
    	titleLogo.setImageResource(id);
    	titleLogo.setPadding(0, DensityUtils.dip2px(context, 5), 0, 0);
    }
    
    public void setTitleImage(int id) {
    	titleLogo.setImageResource(id);
    }
    
    /**
     * TextView.setTextSize with a single argument treats the value as scaled pixels.
     */
    public void setTitleSize(int size) {
    	titleView.setTextSize(size);
    }

    /**
     * Hiding uses INVISIBLE, so the title keeps its space and nearby views do not shift.
     */
    public void sethideOrshowTitle(boolean show){
    	titleView.setVisibility(show?View.VISIBLE:View.INVISIBLE);
    }
}
