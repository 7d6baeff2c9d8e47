package com.lljjcoder.bean;

/** Stand-in for the citypickerview library's city bean, which can't be had here. */
public class CityBean {
    private final String name;

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
