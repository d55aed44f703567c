/*
 * An empty type with no fields, so instances hold no values.
 */
package com.lorsarex.pay.bean;

public class Level_feeInfo {
}
