package com.solrevia.wawa.view;

/**
 * roomcatchlog.php's answer into the catch log tab.
 */
public class RoomInfoView$5 extends RoomInfoView$3 {
    public RoomInfoView$5(RoomInfoView view) {
        super(view, view.catchLogFragment);
    }
}
