/*
 * Lets the user type a remark and hands it back to the calling activity. initView sets up a text
 * watcher that shows a character count out of 100 and enables the save button only for non-empty
 * text. It then preloads the editor from the "request" string in the launching intent's args
 * bundle. Save returns the text under the "remark" extra with RESULT_OK and finishes the activity.
 */
package com.solrevia.wawa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.util.UIHelper;

public class RemarkFragment extends
		CommonHeaderFragment implements OnClickListener {



	private EditText detailEditor;


	private Button saveButton;

	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_remark;
	}

	@Override
	public final void initView(View view) {
		super.initView(view);
		setTitle("备注");
		saveButton = findView(R.id.btn_order_save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// detailEditor is assigned only after this listener is set, but clicks can arrive
				// only once initView has returned, so it is filled by then.
				Intent intent = new Intent();
				intent.putExtra("remark", detailEditor.getText().toString());
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		});
		// Starts disabled; the watcher below enables it as soon as the text becomes non-empty,
		// including when the setText at the end loads an existing remark.
		saveButton.setEnabled(false);
		detailEditor = findView(R.id.id_editor_detail);
		final TextView fontCountView = findView(R.id.id_editor_detail_font_count);
		detailEditor.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// The counter is the plain text length, e.g. five characters show "5/100".
				fontCountView.setText(charSequence.toString().length()+"/100");
				if(charSequence.toString().length() == 0){
					saveButton.setEnabled(false);
				}else{
					saveButton.setEnabled(true);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		Bundle args = getActivity().getIntent().getBundleExtra(UIHelper.BUNDLE_KEY_ARGS);
		if(!args.equals("")){
			// setText fires the watcher, so a non-empty preloaded remark also updates the counter
			// and enables save.
			detailEditor.setText(args.getString("request"));
		}
	}

	@Override
	public void onClick(View view) {

	}
}
