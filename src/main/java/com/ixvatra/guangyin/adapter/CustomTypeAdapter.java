/*
 * Binds a list of TypeBean entries to RecyclerView cells that size to their content, each showing
 * an icon and a name, with one position drawn as selected. The host sets the selected index with
 * setSelect and a tap handler with setOnItemClick, and each tapped cell reports its position
 * through OnItemClick. setSelect does not notify the adapter, so the new highlight appears only
 * after the next rebind.
 */
package com.ixvatra.guangyin.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.bean.TypeBean;
import com.ixvatra.guangyin.utils.imageutil.ImageUtil;

import java.util.List;

public class CustomTypeAdapter extends RecyclerView.Adapter<CustomTypeAdapter.ViewHolder> {

    public List<TypeBean> mTableList;
    /**
     * Index of the highlighted cell. It starts at 0, so the first item shows as selected until
     * setSelect changes it.
     */
    private int select = 0;
    public OnItemClick clickListener;
    public void setOnItemClick(OnItemClick itemClick){
        this.clickListener = itemClick;
    }
    private int width;
    public Activity mContext;
    public CustomTypeAdapter(Activity mContext, List<TypeBean> tableLists,int width) {
        this.mContext = mContext;
        this.mTableList = tableLists;
        this.width = width;
    }

    @Override
    public CustomTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_typechoose_layout, viewGroup, false);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Replaces the width from the item layout with WRAP_CONTENT, so each cell is only as wide
        // as its content.
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomTypeAdapter.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind. Any non-empty payload, whatever it holds, only
        // refreshes the name and leaves the background, color and icon untouched.
        if (payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else {
            //只刷新 名字
            holder.nameTv.setText(mTableList.get(position).getType_name());
        }
    }

    @Override
    public void onBindViewHolder(CustomTypeAdapter.ViewHolder holder, int position) {
        holder.nameTv.setText(mTableList.get(position).getType_name());
        // The click handler reads the position from this tag, which is rewritten on each bind, so
        // a recycled holder reports its current position. setOnItemClick must be called before any
        // tap, because clickListener is used without a null check.
        holder.itemView.setTag(position);
        holder.itemLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemClick((int)holder.itemView.getTag());
                }
            });
        // The branch below loads type_images for the selected cell or type_imagen otherwise, so
        // the icon set here is replaced on every bind.
        ImageUtil.loadZImgs(mContext,mTableList.get(position).getType_imagen(),holder.ivType);
       // Both branches set the background, text color and icon, so a recycled holder never keeps
       // the highlight from an earlier position.
       if (select==position){
           holder.itemLay.setBackgroundResource(R.mipmap.ic_type_select);
           holder.nameTv.setTextColor(Color.parseColor("#4834D4"));
           ImageUtil.loadZImgs(mContext,mTableList.get(position).getType_images(),holder.ivType);
       }else {
           holder.itemLay.setBackgroundResource(R.mipmap.ic_type_normal);
           holder.nameTv.setTextColor(Color.parseColor("#D3D3D3"));
           ImageUtil.loadZImgs(mContext,mTableList.get(position).getType_imagen(),holder.ivType);
       }
    }

    @Override
    public int getItemCount() {
        return mTableList.size();
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivType;
        private TextView nameTv;
        private LinearLayout itemLay;
        public ViewHolder(View itemView) {
            super(itemView);
            ivType = itemView.findViewById(R.id.type_image_iv);
            nameTv = itemView.findViewById(R.id.type_choose_name);
            itemLay = itemView.findViewById(R.id.bg_lay);
        }
    }
    //自定义接口
    public interface OnItemClick{
        void onItemClick(int position);
    }
}
