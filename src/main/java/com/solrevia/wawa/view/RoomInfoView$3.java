package com.solrevia.wawa.view;

import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.fragment.RoomDetialInfoFragment;
import com.solrevia.wawa.util.GLog;

/**
 * roomdetail.php's answer into the detail tab ($4 and $5 fill the play and catch logs).
 */
public class RoomInfoView$3 implements ApiClient.ResultCallback {
    private final RoomInfoView view;
    private final RoomDetialInfoFragment fragment;

    public RoomInfoView$3(RoomInfoView view) {
        this(view, view.detailFragment);
    }

    RoomInfoView$3(RoomInfoView view, RoomDetialInfoFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String data) {
        try {
            view.showItems(fragment, data);
        } catch (Throwable e) {
            GLog.error(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        GLog.error(e);
    }
}
