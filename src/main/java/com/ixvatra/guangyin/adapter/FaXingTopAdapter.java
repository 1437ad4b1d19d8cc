/*
 * Renders FaXTopBean categories as a row of text-only tabs that size to their labels. The selected
 * tab is bold and uses the highlight color, and the others use normal weight and the default
 * color. A tap on a label reports its position through OnItemClick, and setSelect stores the index
 * and rebinds the whole list. select holds 999 until setSelect is called, so no tab is bold at
 * first.
 */
package com.ixvatra.guangyin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.bean.FaXTopBean;

import java.util.List;

public class FaXingTopAdapter extends RecyclerView.Adapter<FaXingTopAdapter.ViewHolder> {

    private List<FaXTopBean> list;
    public OnItemClick clickListener;
    private int width;
    private int select = 999;

    private Context context;


    public void setOnItemClick(OnItemClick itemClick){
        this.clickListener = itemClick;
    }

    public FaXingTopAdapter( Context context,List<FaXTopBean>  lists) {
        this.list = lists;
        this.context = context;
    }

    @NonNull
    @Override
    public FaXingTopAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faxtop_menu, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Overrides the layout width with WRAP_CONTENT so each tab is as wide as its text.
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind. A non-empty one only resets the label text and
        // keeps the current typeface and color.
        if (payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else {
            //只刷新 名字
            holder.tvName.setText(list.get(position).getType_name());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        //绑定view赋值
        viewHolder.itemView.setTag(position);
        // Only the label takes taps. The position comes from the itemView tag set above, and
        // clickListener must already be set because it is called without a null check.
        viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClick((int)viewHolder.itemView.getTag());
            }
        });
        FaXTopBean bean = list.get(position);
        viewHolder.tvName.setText(bean.getType_name());
        // The else branch resets both typeface and color, so a recycled holder loses the bold
        // style from its previous position.
        if (select==position){
             viewHolder.tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
             viewHolder.tvName.setTextColor(Color.parseColor("#FF8081"));
        }else {
            viewHolder.tvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            viewHolder.tvName.setTextColor(Color.parseColor("#000000"));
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
        // Rebinding every tab is what moves the bold style from the old tab to the new one.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
            //解析布局
        private TextView tvName;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                //小标题
                tvName = itemView.findViewById(R.id.tv_item_name);

            }
    }
}
