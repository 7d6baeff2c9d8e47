package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import org.json.JSONArray;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Stand-in for the citypickerview library's picker, which can't be had here: a dialog of three
 * wheels (province, city, district) filled from the small data file /com/lljjcoder/city.json.
 */
public class CityPickerView {
    private static final CityPickerView INSTANCE = new CityPickerView();
    private JSONArray provinces;
    private CityConfig config;
    private OnCityItemClickListener listener;

    public static CityPickerView getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (provinces != null) {
            return;
        }
        try (InputStream in = CityPickerView.class.getResourceAsStream("/com/lljjcoder/city.json")) {
            provinces = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The config is stored but never read, so its settings leave this dialog unchanged, whereas in
     * the library they shape the wheels and their defaults.
     */
    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker(Context context) {
        LinearLayout row = new LinearLayout(context);
        final NumberPicker p = wheel(row), c = wheel(row), d = wheel(row);
        fill(p, provinces);
        fill(c, cities(p));
        fill(d, districts(p, c));
        NumberPicker.OnValueChangeListener cascade = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker == p) {
                    fill(c, cities(p));
                }
                fill(d, districts(p, c));
            }
        };
        p.setOnValueChangedListener(cascade);
        c.setOnValueChangedListener(cascade);
        new AlertDialog.Builder(context).setView(row)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        listener.onSelected(new ProvinceBean(name(provinces, p)),
                                new CityBean(name(cities(p), c)), new DistrictBean(name(districts(p, c), d)));
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    private static NumberPicker wheel(LinearLayout row) {
        NumberPicker wheel = new NumberPicker(row.getContext());
        row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private JSONArray cities(NumberPicker p) {
        return provinces.optJSONObject(p.getValue()).optJSONArray("city");
    }

    private JSONArray districts(NumberPicker p, NumberPicker c) {
        return cities(p).optJSONObject(c.getValue()).optJSONArray("area");
    }

    private static String name(JSONArray items, NumberPicker wheel) {
        return name(items, wheel.getValue());
    }

    private static String name(JSONArray items, int index) {
        Object item = items.opt(index);
        return item instanceof String ? (String) item : ((org.json.JSONObject) item).optString("name");
    }

    private static void fill(NumberPicker wheel, JSONArray items) {
        String[] names = new String[items.length()];
        for (int i = 0; i < names.length; i++) {
            names[i] = name(items, i);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(0);
    }
}
