/*
 * Empty holder class in the constant package; it declares no fields or methods.
 */
package com.github.tvbox.osc.constant;

public class IntentKey {
}
