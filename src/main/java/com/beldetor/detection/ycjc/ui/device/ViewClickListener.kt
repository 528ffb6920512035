/*
 * Implements View.OnClickListener; a click routed here triggers no action.
 */
package com.beldetor.detection.ycjc.ui.device

import android.view.View

internal class ViewClickListener : View.OnClickListener {
    override fun onClick(v: View) {
    }
}
