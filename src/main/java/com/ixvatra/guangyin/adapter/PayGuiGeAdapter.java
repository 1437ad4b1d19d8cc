/*
 * Fills an AdapterView with PayBean pricing options, each showing the discounted price, the option
 * name, a description and a label shown only for flagged items, with one position drawn as
 * selected. getView reuses convertView and keeps its child views in a ViewHolder stored as the
 * view's tag. setSelect only stores the index and does not call notifyDataSetChanged, so a new
 * selection shows when the host refreshes the list. select starts at 999, so nothing is selected
 * at first.
 */
package com.ixvatra.guangyin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvatra.guangyin.R;
import com.ixvatra.guangyin.bean.PayBean;

import java.util.List;

public class PayGuiGeAdapter extends BaseAdapter {

    private List<PayBean> list;
    private int select = 999;
    private Context context;

    public PayGuiGeAdapter(Context context, List<PayBean>  lists) {
        this.list = lists;
        this.context = context;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the id, so an id matches the same PayBean only while the
        // list order stays the same.
        return position;
    }

    static class ViewHolder {
        private TextView tvShiji,tvShuoM,tvGuiGe,tvBiaoti,tvDesc;
        private RelativeLayout bgLay;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // With no recycled row, the layout is inflated and its views are looked up once. Otherwise
        // the holder saved in the tag is reused and findViewById is skipped.
        if (convertView == null) {
            holder = new ViewHolder();
            //解析布局
            convertView=View.inflate(context,R.layout.item_paybean_menu,null);
            //实际价格
            holder.tvShiji = convertView.findViewById(R.id.shiji_jiage);
            //说明价格
            holder.tvShuoM = convertView.findViewById(R.id.shuoming_jiage);
            //中间背景
            holder.bgLay =  convertView.findViewById(R.id.middle);
            //讲解文字
            holder.tvDesc =convertView.findViewById(R.id.desc_tv);
            //规格
            holder.tvGuiGe =convertView.findViewById(R.id.guige_tv);
            //标题
            holder.tvBiaoti = convertView.findViewById(R.id.biao);
            // The else branch depends on this tag: a convertView without it would make the cast
            // produce null.
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        //给设置赋值
        PayBean bean = list.get(position);
        //实际价格
        holder.tvShiji.setText(bean.getZhekou_money());

        //规格 名字
        holder.tvGuiGe.setText(bean.getGuige_name());
        //规格讲解
        holder.tvDesc.setText(bean.getDesc());
        //判断标题是显示 隐藏
        if (bean.getIs_tuijian() ==1){
            holder.tvBiaoti.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE keeps the title's space, so rows with and without the label keep the same
            // height and alignment.
            holder.tvBiaoti.setVisibility(View.INVISIBLE);
        }
       // Every view styled in the selected branch is restyled in the else branch, so recycled rows
       // never keep selected colors. getView sets only tvShuoM's color, never its text.
       if (select==position){
           holder.bgLay.setBackgroundResource(R.mipmap.ic_vipguig_slt);
           holder.tvGuiGe.setBackgroundResource(R.drawable.lay_vipbottom5_bj);
           holder.tvGuiGe.setTextColor(Color.parseColor("#FFFFFF"));
           holder.tvShiji.setTextColor(Color.parseColor("#FF5F61"));
           holder.tvShuoM.setTextColor(Color.parseColor("#FF5F61"));
       }else {
           holder.bgLay.setBackgroundResource(R.mipmap.ic_vipguig_def);
           holder.tvGuiGe.setTextColor(Color.parseColor("#AC6163"));
           holder.tvGuiGe.setBackgroundResource(R.drawable.lay_vipbottomnormal5_bj);
           holder.tvShiji.setTextColor(Color.parseColor("#AC6263"));
           holder.tvShuoM.setTextColor(Color.parseColor("#AC6263"));
       }
        return convertView;
    }

    public void setSelect(int select) {
        this.select = select;
    }
}
