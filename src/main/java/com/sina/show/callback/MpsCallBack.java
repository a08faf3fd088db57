/*
 * Callback contract for one notification carrying a byte code and a text.
 */
package com.sina.show.callback;

public interface MpsCallBack {

	public void alertMPS(byte number, String info);
}
