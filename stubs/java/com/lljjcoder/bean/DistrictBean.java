package com.lljjcoder.bean;

/** Stand-in for the citypickerview library's district bean, which can't be had here. */
public class DistrictBean {
    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
