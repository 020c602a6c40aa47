/*
 * In this stub a vertical LinearLayoutManager is set by the constructor, and the caller's adapter
 * is wrapped in one that adds a single footer row after the last item. Loading starts only from
 * scroll events, when the state is idle, the wrapped list has items and the footer is the last
 * visible position. Every state change rebinds just the footer, which then shows a spinner, a
 * message, or nothing for an empty list that is not loading.
 */
package com.hjy.endlessrecyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.LinearLayout;

/**
 * Small replacement for the hjy EndlessRecyclerView library (not served): a vertical RecyclerView
 * that wraps its adapter with a loading footer and calls its OnLoadMoreListener when the footer
 * comes into view. Callers report the outcome with loadMoreSuccess, showLoadingComplete (no more
 * data) or showLoadingError (tap the footer to retry); resetLoadingState starts over.
 */
public class EndlessRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_COMPLETE = 2;
    private static final int STATE_ERROR = 3;

    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private OnLoadMoreListener onLoadMoreListener;
    private FooterAdapter footerAdapter;
    private int state = STATE_IDLE;

    public EndlessRecyclerView(Context context) {
        this(context, null);
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        footerAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(footerAdapter);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void resetLoadingState() {
        setState(STATE_IDLE);
    }

    public void loadMoreSuccess() {
        setState(STATE_IDLE);
    }

    public void showLoadingComplete() {
        setState(STATE_COMPLETE);
    }

    public void showLoadingError() {
        setState(STATE_ERROR);
    }

    private void setState(int newState) {
        state = newState;
        if (footerAdapter != null) {
            footerAdapter.notifyItemChanged(footerAdapter.getItemCount() - 1);
        }
    }

    /**
     * Loads the next page only when idle, when the wrapped list has items (the first page is the
     * caller's own load) and when the footer is on screen.
     */
    private void checkLoadMore() {
        if (state != STATE_IDLE || onLoadMoreListener == null || footerAdapter == null
                || footerAdapter.inner.getItemCount() == 0) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).findLastVisibleItemPosition() == footerAdapter.getItemCount() - 1) {
            startLoading();
        }
    }

    private void startLoading() {
        state = STATE_LOADING;
        // Posted so the listener never runs inside a layout or scroll pass.
        post(new Runnable() {
            @Override
            public void run() {
                if (footerAdapter != null) {
                    footerAdapter.notifyItemChanged(footerAdapter.getItemCount() - 1);
                }
                if (onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    private class FooterAdapter extends Adapter<ViewHolder> {
        final Adapter inner;

        FooterAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == inner.getItemCount() ? TYPE_FOOTER : inner.getItemViewType(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType != TYPE_FOOTER) {
                return inner.onCreateViewHolder(parent, viewType);
            }
            Context context = parent.getContext();
            LinearLayout footer = new LinearLayout(context);
            footer.setGravity(Gravity.CENTER);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            footer.setPadding(pad, pad, pad, pad);
            ProgressBar progress = new ProgressBar(context);
            progress.setLayoutParams(new LinearLayout.LayoutParams(pad * 2, pad * 2));
            footer.addView(progress);
            TextView text = new TextView(context);
            text.setPadding(pad, 0, 0, 0);
            footer.addView(text);
            return new FooterHolder(footer, progress, text);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (holder instanceof FooterHolder) {
                ((FooterHolder) holder).bind();
            } else {
                inner.onBindViewHolder(holder, position);
            }
        }
    }

    private class FooterHolder extends ViewHolder {
        final ProgressBar progress;
        final TextView text;

        FooterHolder(View itemView, ProgressBar progress, TextView text) {
            super(itemView);
            this.progress = progress;
            this.text = text;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (state == STATE_ERROR && onLoadMoreListener != null) {
                        startLoading();
                    }
                }
            });
        }

        void bind() {
            // An empty list shows no footer: the caller's own empty view speaks for it.
            boolean empty = footerAdapter.inner.getItemCount() == 0;
            boolean hidden = empty && state != STATE_LOADING;
            itemView.setVisibility(hidden ? View.GONE : View.VISIBLE);
            itemView.getLayoutParams().height = hidden ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
            progress.setVisibility(state == STATE_LOADING || state == STATE_IDLE ? View.VISIBLE : View.GONE);
            if (state == STATE_COMPLETE) {
                text.setText("没有更多了");
            } else if (state == STATE_ERROR) {
                text.setText("加载失败，点击重试");
            } else {
                text.setText("正在加载...");
            }
        }
    }
}
