/*
 * Base activity that sets the layout, creates and attaches an optional presenter, then runs
 * initData and afterInit in that order; the presenter is detached on destroy.
 */
package com.pritatra.live.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public abstract class BaseActivity extends AppCompatActivity implements BaseView
{
    private BasePresenter presenter;

    protected void initData(Bundle savedInstanceState)
    {
    }
    
    protected void afterInit()
    {
    }

    protected abstract int getLayoutId();

    protected abstract BasePresenter createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout is set first so that subclasses' initData and afterInit can look up views.
        setContentView(getLayoutId());

        presenter = createPresenter();
        // createPresenter may return null, in which case attach and detach are both skipped.
        if(presenter != null)
        {
            presenter.attachView(this);
        }

        initData(savedInstanceState);
        
        afterInit();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(presenter != null)
        {
            presenter.detachView();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    public void toast(int resId)
    {
        // The resource-id form shows a long toast and the String form a short one.
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    public void toast(String text)
    {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
