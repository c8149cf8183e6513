/*
 * Single-method callback that passes a boolean saying whether payment succeeded.
 */
package com.garvinex.interfaces;

public interface PayMoneyCallbackInterface {
	void payCallback(boolean pay_ok);
}
