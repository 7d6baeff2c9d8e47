/*
 * Reads the code typed into the given EditText. A non-empty code switches the MyWawaCoinFragment
 * to its loading state and is sent to ApiClient.redeemExchangeCode, whose reply goes to
 * MyWawaCoinFragment.SecretCodeCallback.
 */
package com.solrevia.wawa.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solrevia.wawa.ApiClient;

final class SecretCodeClickListener implements View.OnClickListener {

    private final MyWawaCoinFragment fragment;
    private final EditText codeInput;

    SecretCodeClickListener(MyWawaCoinFragment fragment, EditText codeInput) {
        this.fragment = fragment;
        this.codeInput = codeInput;
    }

    @Override
    public final void onClick(View v) {
        String code = codeInput.getText().toString();

        // Only an empty string is rejected. Nothing trims the input, so a code of spaces is sent
        // as typed.
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(fragment.getContext(), "亲,请输入神秘代码噢~", Toast.LENGTH_SHORT).show();
        } else {
            fragment.showLoading();

            ApiClient.redeemExchangeCode(code, new MyWawaCoinFragment.SecretCodeCallback(fragment));
        }
    }
}
