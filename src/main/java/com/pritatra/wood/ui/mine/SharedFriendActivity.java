/*
 * Shows a share screen with a title bar and two image buttons. Each button shares the same app
 * download link, title, description and launcher-icon thumbnail through
 * WeixinHelper.shareToWeixin. The two buttons differ only in the final boolean flag. The title
 * bar's first button closes the screen.
 */
package com.pritatra.wood.ui.mine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.pritatra.wood.R;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.view.TitleLayout;
import com.pritatra.wood.view.TitleLayout.OnTitleClickListener;
import com.pritatra.wood.wxapi.WeixinHelper;

public class SharedFriendActivity extends BaseActivity implements OnClickListener
{

    private TitleLayout titleLayout;
    private ImageView wxImage;
    private ImageView friendImage;

    private void initViews()
    {
        titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        wxImage = (ImageView) findViewById(R.id.ImageView_Shared_WX);
        friendImage = (ImageView) findViewById(R.id.ImageView_Shared_Friend);
    }

    private void setupViews()
    {
        titleLayout.setTitle(R.string.setting_share);
        titleLayout.setOnTitleClickListener(new OnTitleClickListener()
        {
            @Override
            public void onTitleClick(int index)
            {
                // Index 0 is the title bar's left button; any other index is ignored.
                if (0 == index)
                {
                    SharedFriendActivity.this.finish();
                }
            }

        });
        wxImage.setOnClickListener(this);
        friendImage.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_friend);
        initViews();
        setupViews();
    }

    @Override
    public void onClick(View v)
    {
        // Decodes the launcher icon again on every click to use as the share thumbnail, even
        // though only the two image buttons are registered.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        if (v.getId() == R.id.ImageView_Shared_WX)
        {
            // Passes false as the last argument, while the friend image passes true; all other
            // arguments are the same.
            WeixinHelper.shareToWeixin(this, "http://a.app.qq.com/o/simple.jsp?pkgname=com.pritatra.wood", "点击下载家居元APP", "家居产业必备神器，居家生活贴身宝典！小蜜蜂欢迎您下载家居元。", b, false);
        }
        else if (v.getId() == R.id.ImageView_Shared_Friend)
        {
            WeixinHelper.shareToWeixin(this, "http://a.app.qq.com/o/simple.jsp?pkgname=com.pritatra.wood", "点击下载家居元APP", "家居产业必备神器，居家生活贴身宝典！小蜜蜂欢迎您下载家居元。", b, true);
        }
    }

}
