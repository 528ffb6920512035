/*
 * Empty navigator contract that DMResultActivity implements and passes to its view model.
 */
package com.beldetor.detection.ui.dmresult

interface DMResultNav {

}
