/*
 * Binds a list of TypeBean entries to menu items that size to their content, each showing a name
 * and a thumbnail. At most the one item whose position equals the selected index gets the
 * highlighted background. Clicks go to the OnItemClick listener with the item's bound position,
 * and setSelect moves the highlight by redrawing the whole list.
 */
package com.ixvatra.guangyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.bean.TypeBean;
import com.ixvatra.guangyin.utils.imageutil.ImageUtil;

import java.util.List;

public class ToolItemAdapter extends RecyclerView.Adapter<ToolItemAdapter.ViewHolder> {

    private List<TypeBean> list;
    private Context context;
    /**
     * 999 means no selection. An item is highlighted only when its position equals this value, so
     * the default leaves positions 0 to 998 with the normal background.
     */
    private int select = 999; // 选中的item，默认不选中任何
    private int width;

    public ToolItemAdapter(Context context, List<TypeBean> mList) {
        this.list = mList;
        this.context = context;
    }

    //声明点击接口回调
    public OnItemClick clickListener;

    public void setOnItemClick(OnItemClick listener) {
        this.clickListener = listener;
    }

    public interface OnItemClick {
        void onItemClick(int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_tool_menu, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Replaces the width from the inflated item_tool_menu layout so each item is only as wide
        // as its content.
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List payloads) {
        // An empty payload list means a full bind. Any partial-update payload only refreshes the
        // label, and it reads getType_name, whereas the full bind reads getName.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.tvName.setText(list.get(position).getType_name());
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position is stored on the item view so the click handler reports the position from
        // the latest bind rather than a captured parameter.
        holder.itemView.setTag(position);
        holder.bgLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick((Integer) holder.itemView.getTag());
            }
        });
        TypeBean typeBean = list.get(position);
        holder.tvName.setText(typeBean.getName());
        ImageUtil.loadImgs(context, typeBean.getSmall_url(), holder.ivTool);
        if (select == position) {
            holder.bgLay.setBackgroundResource(R.drawable.lay_toolitem12_solid);
        } else {
            holder.bgLay.setBackgroundResource(R.drawable.lay_white10_bj);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private ImageView ivTool;
        private RelativeLayout bgLay;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_item_name);
            ivTool = itemView.findViewById(R.id.iv_item_img);
            bgLay = itemView.findViewById(R.id.bg_lay);
        }
    }

    /**
     * notifyDataSetChanged rebinds every item, so the old highlight is cleared and the new one
     * drawn in a single pass.
     */
    public void setSelect(int position) {
        this.select = position;
        notifyDataSetChanged();
    }
}
