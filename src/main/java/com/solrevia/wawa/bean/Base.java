/*
 * Common serializable base for the beans, giving each a numeric id read through getId.
 */
package com.solrevia.wawa.bean;

import java.io.Serializable;

public abstract class Base implements Serializable {

    public int id;

    public static final String UTF8 = "UTF-8";

    private static final long serialVersionUID = 1L;

    public int getId() {
        return id;
    }
}
