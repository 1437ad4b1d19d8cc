/*
 * Banner that stacks one full-size ImageView per page in a FrameLayout and shows only the current
 * one, with a matching row of dot ImageViews in a LinearLayout the caller supplies. start rebuilds
 * both rows, using server banners when the list has entries and local resource images otherwise,
 * then shows page 0 and, with more than one page, posts turn, which advances current modulo the
 * page count and reposts itself every intervalMs. A click reports the index held in current. The
 * timer is removed when start runs again and when the view is detached.
 */
package com.ixvatra.guangyin.views.banner;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvatra.guangyin.bean.BannerBean;
import com.ixvatra.guangyin.utils.imageutil.ImageUtil;

import java.util.List;

/**
 * 首页轮播图：每页一个 ImageView 叠在一起，只显示当前页；每隔 intervalMs 翻到下一页并点亮对应的圆点。
 * 后台没有 banner 时显示本地图片。点击报告当前页的位置。
 */
public class MyAdGallery extends FrameLayout {

    private MyOnItemClickListener listener;
    private LinearLayout dots;
    private int dotSelected, dotNormal;
    private int intervalMs;
    /**
     * Index of the visible page; only showPage writes it, and clicks report it.
     */
    private int current;

    public MyAdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without pages there is no position to report.
                if (listener != null && getChildCount() > 0) {
                    listener.onItemClick(current);
                }
            }
        });
    }

    /**
     * list 为空时显示 images；dots 里按页数放圆点
     */
    public void start(Activity activity, List<BannerBean> list, int[] images, int intervalMs,
                      LinearLayout dots, int dotSelected, int dotNormal) {
        // Stops a running timer first so calling start again never leaves two turn loops posting.
        removeCallbacks(turn);
        removeAllViews();
        // Clears the dots container passed in this call before it is stored and refilled.
        dots.removeAllViews();
        this.dots = dots;
        this.dotSelected = dotSelected;
        this.dotNormal = dotNormal;
        this.intervalMs = intervalMs;
        boolean local = list == null || list.isEmpty();
        // In local mode images must be non-null; its length sets the page count.
        int count = local ? images.length : list.size();
        // 4dp on each side of every dot, converted to pixels.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView iv = new ImageView(activity);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (local) {
                iv.setImageResource(images[i]);
            } else {
                ImageUtil.loadImgs(activity, list.get(i).getImg_url(), iv);
            }
            addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            ImageView dot = new ImageView(activity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            dots.addView(dot, lp);
        }
        showPage(0);
        if (count > 1) {
            // A single page stays still; no timer is posted for it.
            postDelayed(turn, intervalMs);
        }
    }

    private void showPage(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            // INVISIBLE keeps hidden pages laid out at full size underneath the visible one.
            getChildAt(i).setVisibility(i == position ? VISIBLE : INVISIBLE);
            ((ImageView) dots.getChildAt(i)).setImageResource(i == position ? dotSelected : dotNormal);
        }
    }

    // 翻页
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // Wraps to the first page after the last: with 3 pages, page 2 goes to 0.
            showPage((current + 1) % getChildCount());
            postDelayed(this, intervalMs);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the turn loop; it is not reposted on reattach, only start posts it again.
        removeCallbacks(turn);
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        this.listener = listener;
    }

    public interface MyOnItemClickListener {
        void onItemClick(int position);
    }
}
