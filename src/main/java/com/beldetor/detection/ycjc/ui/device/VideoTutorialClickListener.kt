package com.beldetor.detection.ycjc.ui.device

/**
 * The video tutorial label's listener: the tree has no tutorial to open, so it is the no-op
 * ViewClickListener.
 */
internal typealias VideoTutorialClickListener = ViewClickListener
