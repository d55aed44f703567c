/*
 * Has no fields, so an instance carries no data beyond its type.
 */
package com.lorsarex.pay.bean;

public class CheckBankCardImgInfo {
}
