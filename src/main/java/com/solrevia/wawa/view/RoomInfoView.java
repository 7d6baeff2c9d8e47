/*
 * A vertical layout with three tab views over a container that holds three
 * RoomDetialInfoFragments, one per tab. The fragments are created with the view but added to the
 * activity only when the view is attached, with only the first one visible. A tab click shows its
 * fragment and hides the others. The callback classes each route an answer's data array into their
 * fragment through showItems. The view's context must be a FragmentActivity, or the casts fail.
 */
package com.solrevia.wawa.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.fragment.RoomDetialInfoFragment;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.util.GLog;
import com.wenld.multitypeadapter.base.MultiItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间信息：three tabs, the doll's detail pictures, who played and who caught, each a
 * RoomDetialInfoFragment filled by DetailCallback, PlayLogCallback and CatchLogCallback.
 */
public class RoomInfoView extends LinearLayout implements View.OnClickListener {
    /**
     * Package-visible so the callback classes can pick the fragment they fill.
     */
    final RoomDetialInfoFragment detailFragment = new RoomDetialInfoFragment();
    final RoomDetialInfoFragment playLogFragment = new RoomDetialInfoFragment();
    final RoomDetialInfoFragment catchLogFragment = new RoomDetialInfoFragment();
    /**
     * Kept in the same order as the fragments (0 detail, 1 play log, 2 catch log); onClick relies
     * on this index pairing.
     */
    private final View[] tabs = new View[3];

    public RoomInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_room_info, this);
        detailFragment.registerItemView(JSONObject.class, new PicItemView());
        // The two log tabs share one item view and differ only in the time field they read:
        // logtime for plays and grapTime for catches.
        playLogFragment.registerItemView(JSONObject.class, new LogItemView("logtime"));
        catchLogFragment.registerItemView(JSONObject.class, new LogItemView("grapTime"));
        tabs[0] = findViewById(R.id.tv_room_detail);
        tabs[1] = findViewById(R.id.tv_room_play_log);
        tabs[2] = findViewById(R.id.tv_room_catch_log);
        for (View tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This check keeps a second attach, after a detach, from adding the fragments twice.
        if (!detailFragment.isAdded()) {
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_room_info, detailFragment)
                    .add(R.id.fl_room_info, playLogFragment)
                    .add(R.id.fl_room_info, catchLogFragment)
                    .hide(playLogFragment).hide(catchLogFragment)
                    .commitAllowingStateLoss();
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, at the cost of that state not being restored. The first tab is marked
            // selected to match the visible fragment.
            tabs[0].setSelected(true);
        }
    }

    @Override
    public void onClick(View tab) {
        // Built in tab order so that index i pairs tab i with its fragment.
        RoomDetialInfoFragment[] fragments = {detailFragment, playLogFragment, catchLogFragment};
        android.support.v4.app.FragmentTransaction transaction =
                ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            // Only the clicked tab is selected; clicking the selected tab again changes nothing
            // visible.
            tabs[i].setSelected(tabs[i] == tab);
            if (tabs[i] == tab) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        super.setNestedScrollingEnabled(enabled);
        // called by View's constructor too, before the fragments exist
        if (detailFragment != null) {
            // Passes the setting on to each fragment so their lists follow the parent's nested
            // scrolling.
            detailFragment.setScrollEnabled(enabled);
            playLogFragment.setScrollEnabled(enabled);
            catchLogFragment.setScrollEnabled(enabled);
        }
    }

    /** Shows the answer's data array in the fragment. */
    final void showItems(RoomDetialInfoFragment fragment, String data) {
        // Throws on text that is not a JSON object; the callbacks catch and log that.
        JSONArray array = JSON.parseObject(data).getJSONArray("data");
        // A missing data array clears the fragment to an empty list instead of keeping its old
        // items.
        fragment.setItems(array == null ? new ArrayList<Object>() : new ArrayList<Object>(array));
    }

    /** 详情图 */
    static class PicItemView extends MultiItemView<JSONObject> {
        @Override
        public int getLayoutId() {
            return R.layout.item_room_detail_pic;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, JSONObject item, int position) {
            ImageView picView = holder.itemView.findViewById(R.id.iv_detail_pic);
            // Both the loading placeholder and the error image are default_img.
            ApiClient.loadImage(picView.getContext(), item.getString("pic"), R.drawable.default_img, R.drawable.default_img, picView);
        }
    }

    /** 记录：head, name and time */
    static class LogItemView extends MultiItemView<JSONObject> {
        private final String timeKey;

        LogItemView(String timeKey) {
            this.timeKey = timeKey;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_room_log;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, JSONObject item, int position) {
            ImageView headView = holder.itemView.findViewById(R.id.iv_log_head);
            // The head falls back to big_head_default while loading and on error.
            ApiClient.loadImage(headView.getContext(), item.getString("headimgurl"), R.drawable.big_head_default, R.drawable.big_head_default, headView);
            ((TextView) holder.itemView.findViewById(R.id.tv_log_name)).setText(item.getString("nickname"));
            ((TextView) holder.itemView.findViewById(R.id.tv_log_time)).setText(item.getString(timeKey));
        }
    }

    /**
     * roomdetail.php's answer into the detail tab (PlayLogCallback and CatchLogCallback fill the play
     * and catch logs).
     */
    public static class DetailCallback implements ApiClient.ResultCallback {
        private final RoomInfoView view;
        private final RoomDetialInfoFragment fragment;

        public DetailCallback(RoomInfoView view) {
            // The public constructor fills the detail tab; the subclasses pass their own fragment
            // through the package-private constructor.
            this(view, view.detailFragment);
        }

        DetailCallback(RoomInfoView view, RoomDetialInfoFragment fragment) {
            this.view = view;
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(String data) {
            try {
                // A parse error is logged and leaves the fragment unchanged.
                view.showItems(fragment, data);
            } catch (Throwable e) {
                GLog.error(e);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Network errors are only logged, and the tab keeps its content.
            GLog.error(e);
        }
    }

    /**
     * roomplaylog.php's answer into the play log tab.
     */
    public static class PlayLogCallback extends DetailCallback {
        public PlayLogCallback(RoomInfoView view) {
            // Only the target fragment differs; parsing and error handling come from
            // DetailCallback.
            super(view, view.playLogFragment);
        }
    }

    /**
     * roomcatchlog.php's answer into the catch log tab.
     */
    public static class CatchLogCallback extends DetailCallback {
        public CatchLogCallback(RoomInfoView view) {
            // The same routing as DetailCallback, into the catch log fragment.
            super(view, view.catchLogFragment);
        }
    }
}
