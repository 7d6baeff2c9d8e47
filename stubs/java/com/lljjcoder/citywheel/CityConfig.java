package com.lljjcoder.citywheel;

import android.content.Context;

/** Stand-in for the citypickerview library's picker settings, which can't be had here: the defaults only. */
public class CityConfig {
    public static class Builder {
        public Builder(Context context) {
        }

        public CityConfig build() {
            return new CityConfig();
        }
    }
}
