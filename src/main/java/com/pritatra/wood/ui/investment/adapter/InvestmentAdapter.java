/*
 * A single RecyclerView adapter that shows one of five kinds of record list, chosen by the
 * itemType mode field. The mode decides which list setData and addData write into, which layout
 * getItemViewType returns, which list getItemCount counts and which fields onBindViewHolder fills.
 * The layout resource id doubles as the view type, so onCreateViewHolder inflates it directly and
 * ViewHolder looks up only the views that layout holds. Each bound row stores its record as the
 * root layout's tag, and a click on the root hands that tag to the registered OnItemClickListener.
 * Callers should set the mode before passing data, because setData and addData cast the list to
 * the type the current mode expects.
 */
package com.pritatra.wood.ui.investment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.live.dialog.DialogUtils;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.account.CreditListResponse;
import com.pritatra.wood.data.entity.investment.HistorySourceListInfo;
import com.pritatra.wood.data.entity.investment.HistoryTaskListInfo;
import com.pritatra.wood.data.entity.investment.ReportListInfo;
import com.pritatra.wood.data.entity.investment.SourcesBean;
import com.pritatra.wood.util.DateUtils;
import com.pritatra.wood.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * T only types the list parameters of setData and addData; the casts inside are unchecked, so the
 * caller must pass elements matching the current itemType.
 */
public class InvestmentAdapter<T> extends RecyclerView.Adapter<InvestmentAdapter.ViewHolder> implements View.OnClickListener {
    private List<HistoryTaskListInfo> taskList;
    private List<HistorySourceListInfo> sourceList;
    private List<ReportListInfo> reportList;
    private List<SourcesBean> sourcesList;
    private List<CreditListResponse.CreditListInfo> creditList;
    /**
     * Used to inflate rows and as the owner of the credit detail dialog.
     */
    private Context context;
    // 0: tasks, 1: recommended sources, 2: credits, 3: reports, 4: source details
    private int itemType = 0;
    /**
     * Declared raw, so the listener receives the row tag as a plain Object and must cast it
     * itself.
     */
    private OnItemClickListener itemClickListener;
    public interface OnItemClickListener<T> {
        void OnItemClick(T info);
    }
    public InvestmentAdapter(Context context, int itemType) {
        this.itemType = itemType;
        this.context = context;
    }

    /**
     * Switching mode does not clear any stored list, so a list set under an earlier mode shows
     * again when that mode is selected later; notifyDataSetChanged makes every row rebind with the
     * new mode's list and layout.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
        notifyDataSetChanged();
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * The list reference is stored as given, not copied, and may be null, which makes getItemCount
     * return 0. Because of erasure the cast checks nothing here; an element of the wrong type only
     * fails when onBindViewHolder reads it into a typed variable.
     */
    public void setData(List<T> list) {
        if (itemType == 0) {
            taskList = (List<HistoryTaskListInfo>) list;
        } else if (itemType == 1) {
            sourceList = (List<HistorySourceListInfo>) list;
        } else if (itemType == 2) {
            creditList = (List<CreditListResponse.CreditListInfo>) list;
        } else if (itemType == 3) {
            reportList = (List<ReportListInfo>) list;
        } else if (itemType == 4) {
            sourcesList = (List<SourcesBean>) list;
            Logger.e("item_type", "--" + (sourcesList != null ? sourcesList.size() : 0) + "item_type-" + itemType+"-"+sourcesList);
        }
        Logger.e("item_type", "item_type-" + itemType );
        notifyDataSetChanged();
    }

    /**
     * The target list is created first so the addAll below never runs on null, even when the
     * incoming list is null and only an empty list results.
     */
    public void addData(List<T> list) {
        if (itemType == 0) {
            if (taskList == null) {
                taskList = new ArrayList<>();
            }
        } else if (itemType == 1) {
            if (sourceList == null) {
                sourceList = new ArrayList<>();
            }
        } else if (itemType == 2) {
            if (creditList == null) {
                creditList = new ArrayList<>();
            }
        } else if (itemType == 3) {
            if (reportList == null) {
                reportList = new ArrayList<>();
            }
        } else if (itemType == 4) {
            if (sourcesList == null) {
                sourcesList = new ArrayList<>();
            }
        }

        if (list != null) {
            if (itemType == 0) {
                taskList.addAll((List<HistoryTaskListInfo>) list);
            } else if (itemType == 1) {
                sourceList.addAll((List<HistorySourceListInfo>) list);
            } else if (itemType == 2) {
                creditList.addAll((List<CreditListResponse.CreditListInfo>) list);
            } else if (itemType == 3) {
                reportList.addAll((List<ReportListInfo>) list);
            } else if (itemType == 4) {
                sourcesList = (List<SourcesBean>) list;
            }
        }
        notifyDataSetChanged();
    }

    public void clear() {
        if (creditList != null) {
            creditList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * The position is ignored, so every row in one mode shares a single view type. Modes 0 and 3
     * share the record layout, and mode 2, like any value outside 0 to 4, falls through to the
     * credit detail layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (itemType == 0 || itemType == 3) {
            return R.layout.list_item_investment_record;
        } else if (itemType == 1) {
            return R.layout.list_item_investment_record_recommended;
        } else if (itemType == 4) {
            return R.layout.list_item_investment_detail_record;
        } else {
            return R.layout.list_item_investment_regard_detail;
        }
    }

    /**
     * The final else covers mode 2 and any unlisted value, matching the fallback in
     * getItemViewType so the counted list is the one onBindViewHolder reads.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (itemType == 0) {
            if (taskList != null) {
                count = taskList.size();
            }
        } else if (itemType == 1) {
            if (sourceList != null) {
                count = sourceList.size();
            }
        } else if (itemType == 3) {
            if (reportList != null) {
                count = reportList.size();
            }
        }else if (itemType == 4) {
            if (sourcesList != null) {
                count = sourcesList.size();
            }
        } else {
            if (creditList != null) {
                count = creditList.size();
            }
        }
        return count;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType, null);
        final ViewHolder holder = new ViewHolder(view, viewType);
        // Every holder routes root clicks to this adapter's onClick, which filters on the root
        // view id.
        holder.rootLayout.setOnClickListener(this);
        if (viewType == R.layout.list_item_investment_record
                || viewType == R.layout.list_item_investment_record_recommended) {

        } else if (viewType == R.layout.list_item_investment_regard_detail) {
            // Only the credit layout has infoText, so this listener is attached only for that view
            // type.
            holder.infoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Show the full text in a dialog when its last line is ellipsized
                    Layout layout = holder.infoText.getLayout();
                    if (layout != null) {
                        // A layout with zero lines is treated as one line so the index below is 0
                        // rather than -1; with three lines, index 2, the last line, is checked.
                        int lines = layout.getLineCount() > 0 ? layout.getLineCount() : 1;
                        // A positive ellipsis count on the last line means its text was cut off,
                        // so the dialog opens only for truncated entries.
                        if (layout.getEllipsisCount(lines - 1) > 0) {
                            // The record comes from the root tag that onBindViewHolder sets, so a
                            // recycled holder shows the entry it is currently bound to.
                            CreditListResponse.CreditListInfo info = (CreditListResponse.CreditListInfo) holder.rootLayout.getTag();
                            DialogUtils.showDialog(context, "积分详情", info.getInfo(), context.getString(R.string.ok_mk), null);
                        }
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Collects the bound record so the tag can be set once after the branches.
        Object info = null;
        if (itemType == 0) {
            // get relies on getItemCount having counted this same list for the current mode.
            HistoryTaskListInfo task = taskList.get(position);
            info = task;
            holder.titleText.setText(task.getTitle());
            holder.stateText.setText(task.getStatus());
            holder.stateText.setTextColor(Color.parseColor("#7cbe36"));
        } else if (itemType == 1) {
            HistorySourceListInfo source = sourceList.get(position);
            info = source;
            holder.nameText.setText(source.getName());
            holder.phoneText.setText(source.getPhone());
            holder.stateText.setText(source.getStatus());
            holder.nameText.setText(source.getName());
        } else if (itemType == 2) {
            CreditListResponse.CreditListInfo creditInfo = creditList.get(position);
            info = creditInfo;
            holder.typeText.setText(creditInfo.getType());
            holder.infoText.setText(creditInfo.getInfo());
            holder.creditText.setText(creditInfo.getCredit());
            holder.timeText.setText(DateUtils.format(creditInfo.getCreateTime(), "yyyy/MM/dd"));
        } else if (itemType == 3) {
            ReportListInfo reportInfo = reportList.get(position);
            info = reportInfo;
            holder.titleText.setText(reportInfo.getTaskTitle());
            // Mode 3 reuses the task record layout and differs from mode 0 in the data source and
            // the state text colour.
            holder.stateText.setTextColor(Color.parseColor("#ff0101"));
            holder.stateText.setText(reportInfo.getStatus());
        } else if (itemType == 4) {
            SourcesBean source = sourcesList.get(position);
            Logger.e("item_type", source.getStatusName() + "item_type-" + itemType);
            holder.nameText.setText(source.getName());
            holder.phoneText.setText(source.getPhone());
            holder.stateText.setText(source.getStatusName());
            // Both dates use the DateUtils.format pattern yyyy/MM/dd.
            holder.timeText.setText(DateUtils.format(source.getCreateTime(), "yyyy/MM/dd"));
        }
        // Setting the tag on every bind replaces whatever a recycled holder carried from its
        // previous position.
        holder.rootLayout.setTag(info);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LinearLayout_Root_View:
                if (itemClickListener != null)
                itemClickListener.OnItemClick(v.getTag());
                break;
            default:
                break;
        }
    }

    /**
     * May be replaced at any time; while it is null, root clicks do nothing.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Fields that the inflated layout lacks stay null, so binding code may touch only the views
     * its mode's layout provides, for example titleText and stateText for modes 0 and 3.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private TextView titleText;
        private TextView stateText;
        private TextView nameText;
        private TextView phoneText;
        private TextView typeText;
        private TextView infoText;
        private TextView creditText;
        private TextView timeText;
        int viewType;

        public ViewHolder(View v, int viewType) {
            super(v);
            this.viewType = viewType;
            if (viewType == R.layout.list_item_investment_record) {
                titleText = (TextView) v.findViewById(R.id.TextView_Company);

            } else if (viewType == R.layout.list_item_investment_record_recommended) {
                nameText = (TextView) v.findViewById(R.id.TextView_Name);
                phoneText = (TextView) v.findViewById(R.id.TextView_Phone);
            } else if (viewType == R.layout.list_item_investment_regard_detail) {
                typeText = (TextView) v.findViewById(R.id.TextView_Type);
                infoText = (TextView) v.findViewById(R.id.TextView_Title);
                creditText = (TextView) v.findViewById(R.id.TextView_Regard);
                timeText = (TextView) v.findViewById(R.id.TextView_Time);
            } else if (viewType == R.layout.list_item_investment_detail_record) {
                nameText = (TextView) v.findViewById(R.id.TextView_Name);
                phoneText = (TextView) v.findViewById(R.id.TextView_Phone);
                timeText = (TextView) v.findViewById(R.id.TextView_Time);
            }
            // The state view is looked up for every layout except the credit one, which has no
            // state column.
            if (viewType != R.layout.list_item_investment_regard_detail) {
                stateText = (TextView) v.findViewById(R.id.TextView_State);
            }
            // This id must exist in all four layouts, since onCreateViewHolder attaches the click
            // listener to it unconditionally.
            rootLayout = (LinearLayout) v.findViewById(R.id.LinearLayout_Root_View);
        }
    }


}
