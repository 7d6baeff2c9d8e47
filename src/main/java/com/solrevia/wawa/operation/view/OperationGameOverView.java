/*
 * Panel that only inflates the game-over layout into itself from each constructor. It adds no
 * listeners or setters, so the layout's content is all it shows.
 */
package com.solrevia.wawa.operation.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.solrevia.wawa.lib.R;

public class OperationGameOverView  extends LinearLayout {
    public OperationGameOverView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public OperationGameOverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OperationGameOverView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleRes) {
        super(context, attrs, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the layout's views as children of this LinearLayout.
        inflate(context, R.layout.item_operation_area_game_over, this);

    }
}
