/*
 * An empty class; an instance carries nothing beyond its type.
 */
package com.lorsarex.pay.bean;

public class Main_Index_TopData {
}
