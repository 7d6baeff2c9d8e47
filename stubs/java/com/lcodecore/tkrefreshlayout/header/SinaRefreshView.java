package com.lcodecore.tkrefreshlayout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the tkrefreshlayout library (com.lcodecore), which can't be had here.
 * The header a TwinklingRefreshLayout shows at its top while it refreshes.
 */
public class SinaRefreshView extends TextView {

    /**
     * The text stays fixed here, while the library's header changes it as the user pulls.
     */
    public SinaRefreshView(Context context) {
        super(context);
        setText("正在刷新...");
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
    }
}
