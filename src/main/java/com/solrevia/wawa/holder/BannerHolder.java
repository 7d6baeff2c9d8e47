/*
 * Each bind gives the ViewPager a new PagerAdapter over the item's ads. It creates one ImageView
 * per page as the pager asks, and removes it when the pager destroys that page. An ad whose type
 * is neither "1" nor "2" does nothing when tapped. clickListener is read at tap time, so it can be
 * set after binding.
 */
package com.solrevia.wawa.holder;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.SimpleBackPage;
import com.solrevia.wawa.bean.AdBeanList;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.util.UIHelper;
import com.wenld.multitypeadapter.base.MultiItemView;

/**
 * 首页轮播图。type 为 "1" 时 details 是房间号，交给 clickListener；
 * type 为 "2" 时 details 是网址，打开网页。
 */
public class BannerHolder extends MultiItemView<AdBeanList> {

    /**
     * May stay null; type "1" taps are then ignored.
     */
    public BannerClickListener clickListener;

    public interface BannerClickListener {
        void onBannerClicked(String roomId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_banner;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final AdBeanList item, int position) {
        ViewPager pager = holder.itemView.findViewById(R.id.vp_banner);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count is read from item.adBeans each time the pager asks.
                return item.adBeans.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page's key, so identity is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                final AdBeanList.AdBean ad = item.adBeans.get(index);
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The same placeholder is shown while loading and when the load fails.
                ApiClient.loadImage(container.getContext(), ad.pic, R.drawable.home_placeholder, R.drawable.home_placeholder, image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("1".equals(ad.type)) {
                            if (clickListener != null) {
                                clickListener.onBannerClicked(ad.details);
                            }
                        } else if ("2".equals(ad.type)) {
                            Bundle params = new Bundle();
                            params.putString("webview_url", ad.details);
                            // WebViewFragment receives the address under the key webview_url.
                            UIHelper.startPage(v.getContext(), SimpleBackPage.WEBVIEW, params);
                        }
                    }
                });
                // The pager only keeps the returned object, so instantiateItem has to add the view
                // to the container itself.
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
