package com.beldetor.library.view;

import android.os.Bundle;

/**
 * 权限申请说明: the library's name for library.web.view.ReqPermissionFragment, whose panel it shows.
 */
public class ReqPermissionFragment extends com.beldetor.library.web.view.ReqPermissionFragment {

	public static ReqPermissionFragment newInstance(String permissionIntro) {
		ReqPermissionFragment dialog = new ReqPermissionFragment();
		Bundle args = new Bundle();
		args.putString("permissionIntro", permissionIntro);
		dialog.setArguments(args);

		return dialog;
	}
}
