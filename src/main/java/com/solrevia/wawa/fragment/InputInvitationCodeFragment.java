/*
 * Lets the user enter an invitation code once and shows the reward granted for it. loadData reads
 * the is_input_invitation_code argument and locks the form if a code was already applied. The
 * submit click rejects empty input and sends the code. On status 1000 it shows the reward amount,
 * locks the form and finishes the activity; any other status shows an invalid-code toast.
 */
package com.solrevia.wawa.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.lib.R;

public class InputInvitationCodeFragment extends CommonHeaderFragment implements View.OnClickListener {
    Button submitButton;
    EditText codeInput;
    TextView hintText;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_input_invitation_code2;
    }

    @Override
    public final void initView(View rootView) {
        super.initView(rootView);
        setTitle("输入邀请码");
        codeInput = findView(R.id.et_input_invitation_code);
        submitButton = findView(R.id.bt_submit_invitation_code);
        hintText = findView(R.id.tv_inputinvitationcode_hint);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                final String code = codeInput.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showToast(R.string.invitation_code_notempty);
                    return;
                }
                showLoading();
                // hideLoading runs on the error path and after the success handling, even when
                // parsing throws, because the catch is empty and the call follows it.
                ApiClient.applyInviteCode(code, new ApiClient.ResultCallback() {
                    @Override
                    public final void onError(Throwable e) {
                        showToast(R.string.network_connection_fail_check_network);
                        hideLoading();
                    }

                    @Override
                    public final void onSuccess(String result) {
                        try {
                            JSONObject json = JSON.parseObject(result);
                            int status = json.getIntValue("status");
                            int gold = json.getIntValue("addGold");
                            if (1000 == status) {
                                String congratulate = getString(R.string.get_invitataioncode_reward_num);
                                // The $0 placeholder in the string resource is replaced by the
                                // addGold value; for example, an addGold of 20 yields the message
                                // with 20 in its place.
                                congratulate = congratulate.replace("$0", String.valueOf(gold));
                                Toast.makeText(getActivity(), congratulate, Toast.LENGTH_LONG).show();
                                lockInvitationInput(true);
                                getActivity().finish();
                            } else {
                                showToast(R.string.invitation_code_invalid);
                            }
                        } catch (Throwable e) {

                        }
                        hideLoading();
                    }
                });
            }
        });

    }

    @Override
    public final void loadData() {
        super.loadData();
        // Defaults to false when the argument is absent, which leaves the form editable.
        boolean isCommited = getBundle().getBoolean("is_input_invitation_code", false);
        lockInvitationInput(isCommited);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * One-way: passing false does nothing, so once locked the form stays locked in this view.
     * Locking disables the input and the button and swaps in a gray background.
     */
    final void lockInvitationInput(boolean isLocked) {
        if (isLocked) {
            hintText.setText(R.string.already_input_invitationcode_hint);
            codeInput.setEnabled(false);
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.shape_input_invitationcode_gray);
        }
    }
}
