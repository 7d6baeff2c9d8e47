package com.solrevia.wawa.view;

/**
 * roomplaylog.php's answer into the play log tab.
 */
public class RoomInfoView$4 extends RoomInfoView$3 {
    public RoomInfoView$4(RoomInfoView view) {
        super(view, view.playLogFragment);
    }
}
