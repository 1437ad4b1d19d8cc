/*
 * Shows FaXItemBean templates as RecyclerView cells sized to their content, each with a name and a
 * thumbnail loaded from the small URL, and highlights at most one selected position. A tap reports
 * its position through OnItemClick, and setSelect stores the chosen index and rebinds every cell
 * so the backgrounds swap. select starts at 999, so no cell is highlighted until setSelect
 * receives an index below the list size.
 */
package com.ixvatra.guangyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.bean.FaXItemBean;
import com.ixvatra.guangyin.utils.imageutil.ImageUtil;

import java.util.List;

public class FaXingItemAdapter extends RecyclerView.Adapter<FaXingItemAdapter.ViewHolder> {

    private List<FaXItemBean> list;
    public OnItemClick clickListener;
    private int width;
    private int select = 999;
    private Context context;

    public void setOnItemClick(OnItemClick itemClick){
        this.clickListener = itemClick;
    }

    public FaXingItemAdapter( Context context,List<FaXItemBean>  lists) {
        this.list = lists;
        this.context = context;
    }

    @NonNull
    @Override
    public FaXingItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fax_menu, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Forces WRAP_CONTENT width so cells size to their content rather than to the width in the
        // layout.
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull FaXingItemAdapter.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list triggers a full bind. Any non-empty payload only updates the
        // template name and keeps the current background and image.
        if (payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else {
            //只刷新 名字
            holder.tvName.setText(list.get(position).getTemplate_name());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull FaXingItemAdapter.ViewHolder viewHolder, int position) {
        //绑定view赋值
        viewHolder.itemView.setTag(position);
        // The tap handler sits on bgLay rather than itemView and reads the position tagged on
        // itemView just above. clickListener must be set first, because it is called without a
        // null check.
        viewHolder.bgLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClick((int)viewHolder.itemView.getTag());
            }
        });
        FaXItemBean bean = list.get(position);
        viewHolder.tvName.setText(bean.getTemplate_name());
        ImageUtil.loadImgs(context,bean.getSmall_url(),viewHolder.ivTool);
        // Each branch sets a background, so a recycled holder drops the highlight it had at its
        // old position.
        if (select==position){
            viewHolder.bgLay.setBackgroundResource(R.drawable.lay_toolitem12_solid);
        }else {
            viewHolder.bgLay.setBackgroundResource(R.drawable.lay_white10_bj);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    //自定义接口
    public interface OnItemClick{
        void onItemClick(int position);
    }

    public void setSelect(int select) {
        this.select = select;
        // A full rebind is what clears the old highlight and draws the new one.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
            //解析布局
        private TextView tvName;
        private ImageView ivTool;
        private RelativeLayout bgLay;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                //小标题
                tvName = itemView.findViewById(R.id.tv_item_name);
                //图片
                ivTool =itemView.findViewById(R.id.iv_item_img);
                bgLay = itemView.findViewById(R.id.bg_lay);
            }
    }
}
