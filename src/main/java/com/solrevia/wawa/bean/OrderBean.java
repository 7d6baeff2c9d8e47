/*
 * Adds nothing to Base, so an instance carries only the inherited id.
 */
package com.solrevia.wawa.bean;

public class OrderBean extends Base {
}
