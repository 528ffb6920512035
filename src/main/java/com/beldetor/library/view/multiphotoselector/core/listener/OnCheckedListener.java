/*
 * Callback that receives a change of checked state as one boolean.
 */
package com.beldetor.library.view.multiphotoselector.core.listener;

public interface OnCheckedListener {
	void onCheck(boolean check);
}
