/*
 * Callback with a single no-argument click method for implementers to receive.
 */
package com.beldetor.library.view.multiphotoselector.core.listener;

public interface OnFragmentInteractionListener {
	void onClick();
}
