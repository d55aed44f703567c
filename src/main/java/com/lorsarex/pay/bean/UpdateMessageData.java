/*
 * Empty type with no fields or methods, so an instance carries only its class.
 */
package com.lorsarex.pay.bean;

public class UpdateMessageData {
}
