package com.pritatra.wood.today;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritatra.wood.AppRunner;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the today tests share: a logged-in user, rows of a list, toasts. */
final class Today {

    private Today() {
    }

    static android.app.Application context() {
        return RuntimeEnvironment.getApplication();
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Waits until the list holds n rows (its footer not counted). */
    static void rows(final RecyclerView list, final int n) throws Exception {
        AppRunner.waitUntil(() -> {
            layout(list);
            return list.getAdapter() != null && list.getAdapter().getItemCount() - 1 == n;
        }, 10000);
    }

    /** The row at the position, laid out. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void toast(final String text) throws Exception {
        AppRunner.waitUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000);
    }
}
