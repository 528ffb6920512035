package com.beldetor.business.common.photo;

import com.beldetor.detection.common.photo.SmearActivity;

/**
 * The smear screen of this photo set: the detection one, reading "FilePath" and answering
 * "editImgPath".
 */
public class CWSmearActivity extends SmearActivity {
}
