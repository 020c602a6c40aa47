/*
 * MVP variant of the base fragment that implements BaseView and owns one presenter per created
 * view. onCreateView runs createView, presenter creation and attachment, initView, loadData, then
 * initListeners, and returns rootView. Toast helpers skip the call when no activity is attached.
 */
package com.pritatra.wood.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritatra.live.ui.base.BasePresenter;
import com.pritatra.live.ui.base.BaseView;
import com.pritatra.wood.R;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.UiUtils;

/**
 * MVP fragment base. The presenter is attached right after createView and before initView, and
 * detached when the view is destroyed.
 */
public abstract class BaseFragmentMvp extends Fragment implements BaseView
{
    protected View rootView;
    /**
     * Null when createPresenter returns null; attach and detach both check for that.
     */
    private BasePresenter presenter;

    protected abstract View createView(LayoutInflater inflater);

    protected abstract BasePresenter createPresenter();

    protected void toastRes(int msgResId)
    {
        // Skipped when getActivity() is null, as after detachment.
        if (getActivity() != null)
        {
            UiUtils.toast(getActivity(), true, msgResId);
        }
    }

    protected void toastMessage(String msg)
    {
        if (getActivity() != null)
        {
            UiUtils.toast(getActivity(), true, StringUtils.getUnnullString(msg));
        }
    }

    public View findViewById(int id)
    {
        // Valid only once onCreateView has assigned rootView.
        return rootView.findViewById(id);
    }

    protected abstract void initView();

    protected abstract void initListeners();

    protected abstract void loadData();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        rootView = createView(inflater);
        presenter = createPresenter();
        if (presenter != null)
        {
            presenter.attachView(this);
        }
        initView();
        // loadData runs before initListeners, the reverse of BaseFragment, so a result that
        // loadData delivers synchronously arrives before any listener exists.
        loadData();
        initListeners();
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        // The fragment can outlive its view, so detaching here rather than in onDestroy matches
        // the attach in onCreateView.
        super.onDestroyView();
        if (presenter != null)
        {
            // The presenter is detached here so it stops holding this view; the next createView
            // makes a new one.
            presenter.detachView();
        }
    }

    protected void showNetworkError()
    {
        if (getActivity() != null)
        {
            UiUtils.toast(getActivity(), true, R.string.network_err_info);
        }
    }

}
