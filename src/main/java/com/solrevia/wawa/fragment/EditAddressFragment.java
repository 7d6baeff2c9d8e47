/*
 * Lets the user create a new delivery address or change or delete an existing one, picking
 * province, city and district from a wheel picker. onViewCreated wires the buttons, then tries to
 * read an existing address from the activity's argument bundle. If that works, the screen switches
 * to edit mode and fills the fields; otherwise it stays in add mode with the delete link hidden.
 * On submit, isReadyToAddressAdd copies the inputs into the shared fields and validates them, and
 * the mode decides whether updateAddress or addAddress is called. A successful add, update or
 * delete closes the activity.
 */
package com.solrevia.wawa.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.util.UIHelper;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressFragment extends CommonHeaderFragment implements View.OnClickListener {
    Button submitButton;
    Switch defaultSwitch;
    TextView zoneView;
    TextView deleteView;
    EditText receiverEdit;
    EditText phoneEdit;
    EditText detailEdit;

    /**
     * Hold the address being edited; filled from the bundle in edit mode and overwritten from the
     * inputs on every submit check.
     */
    private String receiverName;
    private String receiverPhone;
    private String fullAddress;
    private String postId;
    /**
     * Default flag read from the bundle as a string and sent unchanged on update, since the switch
     * is hidden in edit mode.
     */
    private String isDefaultValue;

    /**
     * Set only when the bundle was read without an exception; chooses update over add on submit.
     */
    private boolean isEditMode;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_edit_address;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public final void onViewCreated(View view) {
        super.onViewCreated(view);

        deleteView = findView(R.id.tv_delete_address);
        zoneView = findView(R.id.tv_select_zone);
        receiverEdit = findView(R.id.edit_reciver);
        phoneEdit = findView(R.id.edit_phoneNumber);
        detailEdit = findView(R.id.edit_detail);
        submitButton = findView(R.id.bt_submit_address);
        defaultSwitch = findView(R.id.switch_default_address);

        // The picker is a shared instance; this init call, and the setConfig call and listener
        // further down, all have to be in place before showCityPicker runs.
        CityPickerView.getInstance().init(getContext());

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showLoading();
                ApiClient.deleteAddress(postId, new ApiClient.ResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        hideLoading();
                        // Success is judged by an exact match on the whole body, so a reply
                        // carrying any extra field counts as failure.
                        if(response.equals("{\"status\":200}")) {
                            getActivity().finish();
                        }else {
                            Toast.makeText(getContext(),"删除地址失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        Toast.makeText(getContext(),R.string.error_get_data_failed, Toast.LENGTH_SHORT).show();

                    }
                });
            }
        });

        zoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard first so it does not cover the picker.
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                //显示城市选择器
                CityPickerView.getInstance().showCityPicker(getContext());


            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isReadyToAddressAdd()) { //如果准备提交的信息没问题
                    showLoading();
                    //根据编辑模式还是新增模式决定提交方式
                    if(isEditMode) {
                        ApiClient.updateAddress(postId, receiverName, receiverPhone, fullAddress, isDefaultValue, new ApiClient.ResultCallback() {
                            @Override
                            public void onSuccess(String response) {
                                hideLoading();
                                if(response.equals("{\"status\":200}")) {
                                    Toast.makeText(getContext(),"修改地址成功", Toast.LENGTH_SHORT).show();
                                    getActivity().finish();
                                }else {
                                    Toast.makeText(getContext(),"修改地址失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                hideLoading();
                                Toast.makeText(getContext(),R.string.error_get_data_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // In add mode the default flag comes from the visible switch rather than
                        // from the bundle.
                        ApiClient.addAddress(receiverName, receiverPhone, fullAddress, defaultSwitch.isChecked(), new ApiClient.ResultCallback() {
                            @Override
                            public void onSuccess(String response) {
                                Log.e("ABC", response);
                                // Unlike update and delete, this is a substring check, because the
                                // success reply also carries the new postId.
                                if(response.contains("\"status\":200")) {
                                    Toast.makeText(getContext(),"添加地址成功", Toast.LENGTH_SHORT).show(); //添加成功

                                    JSONObject json = null;
                                    try {
                                        json = new JSONObject(response);
                                        Intent intent = new Intent();
                                        intent.putExtra("postID",json.getString("postId")) ;
                                        intent.putExtra("postName",receiverName);
                                        intent.putExtra("postPhone",receiverPhone);
                                        intent.putExtra("postAddress",fullAddress);
                                        // Hands the new id and the entered contact details back to
                                        // the calling activity as its result.
                                        getActivity().setResult(Activity.RESULT_OK, intent); //设置页面返回值，返回上一个页面
                                        getActivity().finish(); //关闭Activity
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if(response.equals("{\"status\":201}")) {
                                    Toast.makeText(getContext(),"已添加了5条地址，请先删除一些吧~", Toast.LENGTH_SHORT).show(); //超过地址限制
                                } else { //失败
                                    Toast.makeText(getContext(),R.string.error_get_data_failed, Toast.LENGTH_SHORT).show();
                                }
                                // Runs after every branch, including the one that finishes the
                                // activity.
                                hideLoading();
                            }

                            @Override
                            public void onError(Throwable e) {
                                hideLoading();
                                Toast.makeText(getContext(),R.string.error_get_data_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    Toast.makeText(getContext(),"请完善信息", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Any exception here, such as a missing bundle or a missing value, leaves isEditMode false
        // and falls through to the add-mode setup in the catch block.
        try {
            //获取上一界面相关参数显示在界面
            Bundle bundle = getActivity().getIntent().getBundleExtra(UIHelper.BUNDLE_KEY_ARGS);
            receiverName = bundle.getString("postName");
            fullAddress = bundle.getString("postAddress");
            receiverPhone = bundle.getString("postPhone");
            postId = bundle.getString("postId");
            isDefaultValue = bundle.getString("isDefault");

            receiverEdit.setText(receiverName);
            phoneEdit.setText(receiverPhone);
            defaultSwitch.setVisibility(View.GONE);

            // Reverses the submit format "zone detail": the text before the first space becomes
            // the zone and the rest becomes the detail, e.g. "ProvinceCityDistrict Road 5" gives
            // "ProvinceCityDistrict" and "Road 5".
            String[] result = fullAddress.split(" ", 2);
            zoneView.setText(result[0]);
            detailEdit.setText(result[1]);

            setTitle("修改收货地址");

            isEditMode = true;
        } catch (Exception e) {
            e.printStackTrace();

            setTitle("新增收货地址");
            deleteView.setVisibility(View.GONE); //隐藏删除按钮
        }

        CityConfig cityConfig = new CityConfig.Builder(getContext()).build();
        CityPickerView.getInstance().setConfig(cityConfig);
        CityPickerView.getInstance().setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                //返回的分别是三个级别的选中位置
                String provinceName = null;
                String cityName = null;
                String districtName = null;

                if (province != null) {
                    provinceName = province.getName();
                }
                if (city != null){
                    cityName = city.getName();
                }
                if (district != null) {
                    districtName = district.getName();
                }
                // Names are joined with no separator, so this step adds no space and the first
                // space in fullAddress is the one inserted before the detail on submit.
                zoneView.setText(provinceName + cityName + districtName);
            }

            @Override
            public void onCancel() {
            }
        });
    }


    //读取输入并检查信息是否完整、手机号是否正确
    private boolean isReadyToAddressAdd() {
        // Each check runs only if the one before it passed, so the fields are updated up to the
        // first empty input. The only toast raised here is for a bad phone number, and since that
        // case also returns false, the caller's completeness toast follows it.
        boolean isReady = false;
        if (!TextUtils.isEmpty(receiverEdit.getText())) { //判断收件人姓名
            receiverName = receiverEdit.getText().toString();
            if (!TextUtils.isEmpty(phoneEdit.getText())) {
                receiverPhone = phoneEdit.getText().toString();
                if (!TextUtils.isEmpty(detailEdit.getText()) && !TextUtils.isEmpty(zoneView.getText())) {
                    fullAddress = zoneView.getText() + " " + detailEdit.getText().toString();
                    //判断手机号是否符合格式
                    Pattern pattern = Pattern.compile("^((13[0-9])|(15[0-35-9])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}$");
                    // As an alternative, accepts 8 digits starting with 5, 6, 8 or 9, e.g.
                    // 91234567.
                    Pattern hkPattern = Pattern.compile("^(5|6|8|9)\\d{7}$");
                    if (pattern.matcher(receiverPhone).matches() || hkPattern.matcher(receiverPhone).matches()) {
                        isReady = true;
                    } else {
                        Toast.makeText(getContext(), "请输入正确格式的手机号码", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        return isReady;
    }
}
