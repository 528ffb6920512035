/*
 * Holds values for H5 pages, all fixed at construction. The host is chosen by Utils.isUatApp.
 * Group and person merchant IDs come from the logged-in Account, and a device remark is built from
 * Build.
 */
package com.beldetor.library.helper.h5;

import android.content.Context;
import android.os.Build;

import com.beldetor.library.db.LoginService;
import com.beldetor.library.entity.Account;
import com.beldetor.library.util.Utils;

/**
 * h5客户端参数对象
 *
 */
public class CWHtmlModel {
	private Context context;

	private final String COMMON_HTML_HOST_UAT="http://common-uat.example";
	private final String COMMON_HTML_HOST_NORMAL="http://common.example";

	private String commonHtmlHost;

	private String beldetorGroupId;
	private String beldetorPersonMerchantId;
	private String deceiveRemark;

	public CWHtmlModel(Context context) {
		this.context = context;
		if (Utils.isUatApp(context)) {
			commonHtmlHost = COMMON_HTML_HOST_UAT;
		} else {
			commonHtmlHost = COMMON_HTML_HOST_NORMAL;
		}
		Account account = LoginService.getCurrentUser(context);

		// With no logged-in user both IDs stay null.
		if (account != null) {
			this.beldetorPersonMerchantId = Utils.toString(account.getBeldetorPersonMerchantID());
			this.beldetorGroupId = Utils.toString(account.getGroupID());
		}

		try {
			// Model, API level and release joined by commas, e.g. model "X1", level 34 and release
			// "14" give "X1,34,14".
			deceiveRemark = Build.MODEL + "," + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;
		} catch (Exception e) {

		}
	}

}
