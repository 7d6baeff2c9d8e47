/*
 * RecyclerView adapter that shows each entry as one line "first:second". The part up to and
 * including the colon is yellow and the rest is white. The list of two-element String arrays is
 * held by reference, so changes to the caller's list show after a notify call.
 */
package com.solrevia.wawa.live.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.util.GLog;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

    /**
     * Each array needs at least two elements; index 0 goes before the colon and index 1 after it.
     */
    private List<String[]> messages;

    public MessageAdapter(List<String[]> messages) {
        this.messages = messages;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        try {
            String[] dataStr = this.messages.get(position);
            // Null elements are replaced with empty strings inside the stored array itself, so the
            // caller's data is changed.
            if (dataStr[0] == null) {
                dataStr[0] = "";
            }
            if (dataStr[1] == null) {
                dataStr[1] = "";
            }
            viewHolder.contentView.setText(dataStr[0] + ":" + dataStr[1]);
            // The spans are built over a copy of the text just set, and the styled copy then
            // replaces it.
            SpannableStringBuilder style = new SpannableStringBuilder(viewHolder.contentView.getText().toString());
            ForegroundColorSpan foregroundYellow = new ForegroundColorSpan(Color.YELLOW);
            ForegroundColorSpan foregroundWhite = new ForegroundColorSpan(Color.WHITE);
            // Example: {"ab","hi"} gives "ab:hi"; yellow covers indices 0 to 3 ("ab:") and white
            // covers 3 to 5 ("hi"). An empty first element leaves only the colon yellow.
            style.setSpan(foregroundYellow, 0, dataStr[0].length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(foregroundWhite, dataStr[0].length() + 1, style.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.contentView.setText(style);
        } catch (Throwable e) {
            // Any error, including an array shorter than two, is only logged, so a recycled row
            // may keep text from an earlier binding.
            GLog.error(e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_messageadapter, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return this.messages == null ? 0 : this.messages.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;

        public ViewHolder(View view) {
            super(view);
            contentView = view.findViewById(R.id.tvcontent);
        }
    }

}
