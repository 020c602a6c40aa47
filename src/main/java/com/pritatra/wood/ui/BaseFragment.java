/*
 * Base fragment that fixes the view setup order. onCreateView stores the view from createView as
 * rootView, then calls initView, initListeners and loadData, and returns that view. Toast helpers
 * check getActivity() first, so calls made after the fragment detaches do nothing.
 */
package com.pritatra.wood.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritatra.wood.R;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.UiUtils;

public abstract class BaseFragment extends Fragment
{
    protected View rootView;

    protected abstract View createView(LayoutInflater inflater);

    protected void toastRes(int msgResId)
    {
        // getActivity() is null while the fragment is detached, so the toast is skipped.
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
        // Works only after onCreateView has set rootView; calls before that find it null.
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
        initView();
        initListeners();
        // loadData runs after listeners are set, the reverse of BaseFragmentMvp.
        loadData();
        return rootView;
    }

    protected void showNetworkError()
    {
        if (getActivity() != null)
        {
            UiUtils.toast(getActivity(), true, R.string.network_err_info);
        }
    }
}
