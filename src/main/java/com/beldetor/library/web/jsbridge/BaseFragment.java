/*
 * Base class for fragments that supply a layout id and two setup hooks. onCreateView inflates
 * getContentView() without attaching it to the container, and onViewCreated then calls initData
 * before bindView. The class also tracks local broadcast receivers registered through
 * registerNewReceiver and unregisters each one in onDestroy. It starts activities with optional
 * extras and an optional request code, and reports the status bar height.
 */
package com.beldetor.library.web.jsbridge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment {
    /**
     * Set in onAttach by casting the host context, so the fragment must be attached to an
     * Activity.
     */
    protected Activity context;
    public LocalBroadcastManager localBroadcastManager = null;
    /**
     * Holds the receivers registered through registerNewReceiver, each stored once, so onDestroy
     * can unregister all of them.
     */
    private List<BroadcastReceiver> broadcastReceiverList = new ArrayList();
    /**
     * Root view from onCreateView. findViewById searches it, so calling that before inflation
     * dereferences null.
     */
    private View view;

    protected abstract void bindView();

    protected abstract int getContentView();

    protected abstract void initData();

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (Activity) context;
        this.localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(getContentView(), viewGroup, false);
        this.view = inflate;
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // initData runs before bindView, and both run after inflation, so subclasses can look up
        // views in either.
        initData();
        bindView();
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        List<BroadcastReceiver> list = this.broadcastReceiverList;
        if (list == null || list.size() <= 0) {
            return;
        }
        // Each tracked receiver is unregistered here, matching the registerNewReceiver calls made
        // during the fragment's life.
        for (int i = 0; i < this.broadcastReceiverList.size(); i++) {
            unregisterReceiver(this.broadcastReceiverList.get(i));
        }
    }

    public View findViewById(int i) {
        return this.view.findViewById(i);
    }

    protected void intentActivity(Class cls) {
        intentActivity(cls, -1, null);
    }

    protected void intentActivity(Class cls, int i) {
        intentActivity(cls, i, null);
    }

    protected void intentActivity(Class cls, Bundle bundle) {
        intentActivity(cls, -1, bundle);
    }

    /**
     * A request code of zero or less starts the activity without expecting a result, and the
     * overloads pass -1 for that case. For example, intentActivity(cls) ends in startActivity,
     * while intentActivity(cls, 5) calls startActivityForResult with code 5.
     */
    protected void intentActivity(Class cls, int i, Bundle bundle) {
        Intent intent = new Intent(this.context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (i > 0) {
            startActivityForResult(intent, i);
        } else {
            startActivity(intent);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onHiddenChanged(boolean z) {
        super.onHiddenChanged(z);
    }

    public int getStatusBarHeight() {
        WindowInsets rootWindowInsets = requireActivity().getWindow().getDecorView().getRootWindowInsets();
        // The root insets are null while the decor view is not attached, and the method then
        // returns 0.
        if (rootWindowInsets == null) {
            return 0;
        }
        // On API 35 and later the height comes from the status bar insets. Older versions fall
        // back to ImmersionBar's measurement.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return rootWindowInsets.getInsets(WindowInsets.Type.statusBars()).top;
        }
        return ImmersionBar.getStatusBarHeight(this.context);
    }

    public void registerNewReceiver(BroadcastReceiver broadcastReceiver, String[] strArr) {
        // A null receiver or an empty action array returns without registering or tracking
        // anything.
        if (broadcastReceiver == null || strArr.length <= 0) {
            return;
        }
        // The contains check keeps duplicates out of the list, so a receiver registered several
        // times is still unregistered only once in onDestroy.
        if (!this.broadcastReceiverList.contains(broadcastReceiver)) {
            this.broadcastReceiverList.add(broadcastReceiver);
        }
        if (this.localBroadcastManager == null) {
            this.localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        }
        IntentFilter intentFilter = new IntentFilter();
        for (String str : strArr) {
            intentFilter.addAction(str);
        }
        // All the given actions go into one filter, so a single registration covers them.
        this.localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    public void registerNewReceiver(BroadcastReceiver broadcastReceiver, String str) {
        // An action that is blank after trimming, such as "  ", is rejected just like null.
        if (broadcastReceiver == null || str == null || str.trim().length() <= 0) {
            return;
        }
        if (!this.broadcastReceiverList.contains(broadcastReceiver)) {
            this.broadcastReceiverList.add(broadcastReceiver);
        }
        if (this.localBroadcastManager == null) {
            this.localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(1000);
        intentFilter.addAction(str);
        this.localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    public void unregisterReceiver(BroadcastReceiver broadcastReceiver) {
        // The manager is fetched lazily in case this runs before onAttach has set it. The receiver
        // stays in the tracked list after this call.
        if (this.localBroadcastManager == null) {
            this.localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        }
        this.localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }
}
