/*
 * Receives an activity result as its request code and returned Intent, with no result code passed.
 */
package com.beldetor.library.util.upgrade.utils;

import android.content.Intent;

public interface ActForResultCallback {
    void onActivityResult(int requestCode, Intent data);
}
