/*
 * Presenter contract: attachView binds a view and detachView releases it.
 */
package com.pritatra.live.ui.base;

public interface BasePresenter<T extends BaseView>
{
    void attachView(T view);

    void detachView();
}
