/*
 * Each constant links the name SimpleBackActivity receives in an Intent to the fragment class it
 * instantiates and an int request code. Pages are looked up with valueOf on the constant's name,
 * so renaming a constant breaks every Intent that still carries the old name. Each class must be a
 * BaseFragment with a public no-argument constructor, or SimpleBackActivity fails while creating
 * it. A request code is only a number stored with the page; several pages may share one.
 */
package com.solrevia.wawa;

import com.solrevia.wawa.fragment.AboutFragment;
import com.solrevia.wawa.fragment.AddressListFragment;
import com.solrevia.wawa.fragment.EditAddressFragment;
import com.solrevia.wawa.fragment.ExchangePointsFragment;
import com.solrevia.wawa.fragment.FeedbackFragment;
import com.solrevia.wawa.fragment.HisWawaFragment;
import com.solrevia.wawa.fragment.InputInvitationCodeFragment;
import com.solrevia.wawa.fragment.LoginFragment;
import com.solrevia.wawa.fragment.MyFragment;
import com.solrevia.wawa.fragment.MyInvitionCodeFragment;
import com.solrevia.wawa.fragment.MyPointsFragment;
import com.solrevia.wawa.fragment.MyWawaCoinFragment;
import com.solrevia.wawa.fragment.NewMyWaWaFragment;
import com.solrevia.wawa.fragment.OrderFragment;
import com.solrevia.wawa.fragment.PayRecordsFragment;
import com.solrevia.wawa.fragment.RemarkFragment;
import com.solrevia.wawa.fragment.RequestDeliverFragment;
import com.solrevia.wawa.fragment.RoomFragment;
import com.solrevia.wawa.fragment.RoomListFragment;
import com.solrevia.wawa.fragment.SettingsFragment;
import com.solrevia.wawa.fragment.UserAgreementFragment;
import com.solrevia.wawa.fragment.UserMsgFragment;
import com.solrevia.wawa.fragment.UserMsgPlatformFragment;
import com.solrevia.wawa.fragment.WawaCoinBillFragment;
import com.solrevia.wawa.fragment.WebViewFragment;

/**
 * The pages SimpleBackActivity shows: each names its fragment and the request code its result's
 * reader expects (0: no result is read).
 */
public enum SimpleBackPage {
    WEBVIEW(WebViewFragment.class, 0),
    INPUT_INVITION_CODE(InputInvitationCodeFragment.class, 0),
    MYWAWACOIN(MyWawaCoinFragment.class, 0),
    NEWMYWAWA(NewMyWaWaFragment.class, 0),
    EXCHANGE_POINTS(ExchangePointsFragment.class, 0),
    MY(MyFragment.class, 0),
    LOGIN(LoginFragment.class, 0),
    ROOM_LIST(RoomListFragment.class, 0),
    ROOM_LIVE_VIEW(RoomFragment.class, 0),
    USER_AGREEMENT(UserAgreementFragment.class, 0),
    /**
     * REQUESTDELIVER is the only page with code 3.
     */
    REQUESTDELIVER(RequestDeliverFragment.class, 3),
    ORDERLIST(OrderFragment.class, 0),
    HIS_WAWA(HisWawaFragment.class, 0),
    MY_INVITION_CODE(MyInvitionCodeFragment.class, 0),
    /**
     * EDITADDRESS and GETADDRESSLIST share code 1, so the code alone can't tell which of the two
     * produced a result.
     */
    EDITADDRESS(EditAddressFragment.class, 1),
    /**
     * REMARK is the only page with code 2.
     */
    REMARK(RemarkFragment.class, 2),
    GETADDRESSLIST(AddressListFragment.class, 1),
    FEEDBACK(FeedbackFragment.class, 0),
    MY_POINTS(MyPointsFragment.class, 0),
    SETTINGS(SettingsFragment.class, 0),
    USER_MSG(UserMsgFragment.class, 0),
    USER_MSG_PLATFORM(UserMsgPlatformFragment.class, 0),
    WAWA_COIN_BILL(WawaCoinBillFragment.class, 0),
    PAY_RECORDS(PayRecordsFragment.class, 0),
    ABOUT(AboutFragment.class, 0);

    private final Class<?> clz;
    private final int requestCode;

    SimpleBackPage(Class<?> clz, int requestCode) {
        this.clz = clz;
        this.requestCode = requestCode;
    }

    public Class<?> getClz() {
        return clz;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
