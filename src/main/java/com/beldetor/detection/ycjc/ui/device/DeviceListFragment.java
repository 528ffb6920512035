/*
 * Shows a full-screen, transparent dialog that scans for Bluetooth LE devices and lists those
 * whose names start with GO_. The chosen device goes to the host through the nested
 * OnClickListener. onViewCreated calls initLayout, which finds the views and builds the list
 * adapter. Once checkBluetoothPermissions confirms every required permission, it calls
 * initBlueTooth, which either asks the system to enable Bluetooth or starts a search whose
 * callbacks in mSearchResponse clear, fill and title the list. Tapping a row's connect label
 * stores that row, redraws the list and calls onConnect. Both dismiss overloads and onDestroy stop
 * the search through ClientManager.
 */
package com.beldetor.detection.ycjc.ui.device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetor.detection.ycjc.bluetooth.ClientManager;
import com.beldetor.detection.ycjc.common.utils.AnimationUtils;
import com.beldetor.detection.ycjc.detection.R;
import com.beldetor.library.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;

import java.util.ArrayList;
import java.util.List;

public class DeviceListFragment extends DialogFragment implements View.OnClickListener {
    private View mRootView;
    private LinearLayout llContentBox;
    private ImageView ivBluetoothSearch, ivClose;
    private TextView tvMsg;

    private RecyclerView recyclerBlueTooth;
    /**
     * Holds SearchResult rows. onSearchStarted replaces its data with an empty list, and
     * onDeviceFounded appends to it.
     */
    private BaseQuickAdapter adapter;
    /**
     * Compared against the request code in onRequestPermissionsResult to pick out the Bluetooth
     * permission result.
     */
    private final int permissionRequestCode = 100;//蓝牙权限请求码
    private BluetoothAdapter bluetoothAdapter;

    private Animation anim;
    /**
     * True from the start of the slide-down until its onFinish. While it is set, dismiss(false)
     * returns at once, so repeated touches cannot start a second slide-down.
     */
    private boolean isAnimation = false;//是否在动画中
    private OnClickListener mListener;

    /**
     * Matched by address in convert to choose each row's label. It is not reset when a new search
     * clears the list, so a device that reappears with the same address shows the in-progress
     * label again.
     */
    private SearchResult clickItemOfAdapter;//点击RecyclerView选项时的数据

    public static DeviceListFragment newInstance() {
        Bundle args = new Bundle();
        DeviceListFragment fragment = new DeviceListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnClickListener l) {
        mListener = l;
    }

    /**
     * 用于自定背景透明以及显示位置
     */
    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is available here because DialogFragment has created the dialog by onStart.
        // Matching the parent in both directions with a transparent background lets the layout
        // draw its own backdrop over the whole screen.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));

        //点击边界取消
        window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Fires on the first event of a gesture. The later move and up events reach
                // dismiss again, but the isAnimation guard turns them into no-ops.
                dismiss();
                return true;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before the dialog's content is attached, because a window feature cannot be
        // requested afterwards.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        mRootView = inflater.inflate(R.layout.ycjc_fragment_device_list, container, false);
        // Entry animation, paired with the slideToDown played in dismiss(false).
        AnimationUtils.slideToUp(mRootView);

        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initLayout();
    }

    @Override
    public void dismiss() {
        // The back button and plain dismiss() calls both take the animated path.
        dismiss(false);
    }

    /**
     * hasAnimation true closes immediately. false plays the slide-down first and closes in its
     * onFinish. For example, if dismiss() is called twice in quick succession, the second call
     * returns early because isAnimation is already true. The search is stopped on both paths.
     */
    public void dismiss(boolean hasAnimation) {
        ClientManager.getClient(getContext()).stopSearch();
        if (hasAnimation) {
            isAnimation = false;
            super.dismiss();
        } else {
            if (isAnimation) {
                return;
            }
            isAnimation = true;
            AnimationUtils.slideToDown(mRootView, new AnimationUtils.AnimationListener() {
                @Override
                public void onFinish() {
                    isAnimation = false;
                    DeviceListFragment.super.dismiss();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // anim exists only once rotateAnim has run, so it may still be null here.
        if (anim != null) {
            anim.cancel();
        }
        ClientManager.getClient(getContext()).stopSearch();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the close icon dismisses the dialog. The content box is registered just so that it
        // consumes its own touches.
        if (v != llContentBox && v == ivClose) {
            dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {//蓝牙权限申请
            // Checks every permission again instead of reading grantResults, so the search starts
            // only if all of them are now held.
            if (checkBluetoothPermissions(false)) {
                onPermissionSuccess();
            }
        }
    }


    /**************************************module*********************************************************/

    private void initLayout() {
        llContentBox = mRootView.findViewById(R.id.llContentBox);
        ivBluetoothSearch = (ImageView) mRootView.findViewById(R.id.ivBluetoothSearch);
        tvMsg = (TextView) mRootView.findViewById(R.id.tvMsg);
        ivClose = (ImageView) mRootView.findViewById(R.id.ivClose);
        recyclerBlueTooth = (RecyclerView) mRootView.findViewById(R.id.recyclerBlueTooth);

        setTitleStatus("检测设备");

        // Registering a click listener makes the box clickable, which stops its touches from
        // falling through to the decor view's dismiss listener.
        llContentBox.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        initAdapter();

        // With false, a missing permission only makes this return false. Nothing here prompts for
        // it, and the search waits for onRequestPermissionsResult.
        if (checkBluetoothPermissions(false)) {//检测蓝牙权限,有就初始化蓝牙
            onPermissionSuccess();
        }
    }

    private void initAdapter() {
        (adapter = new BaseQuickAdapter<SearchResult, BaseViewHolder>(R.layout.ycjc_item_device_list, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder helper, SearchResult item) {
                helper.setText(R.id.tvName, Utils.toString(item.getName()));
                // Compares addresses as strings. For example, if the tapped row had address X,
                // every row with address X shows the in-progress label and all others show the
                // plain connect label.
                String connectStatus = clickItemOfAdapter != null && Utils.toString(clickItemOfAdapter.getAddress()).equals(Utils.toString(item.getAddress()))
                        ? "连接中..."
                        : "连接";
                helper.setText(R.id.tvConnect, Utils.toString(connectStatus));
                // Registers tvConnect so that taps on it reach the OnItemChildClickListener below.
                helper.addOnClickListener(R.id.tvConnect);
            }
        }).setEnableLoadMore(false);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    clickItemOfAdapter = (SearchResult) adapter.getItem(position);
                    // Redraws every row, so the previously marked row reverts to the plain label
                    // and the new one shows the in-progress label before onConnect runs.
                    adapter.notifyDataSetChanged();

                    if (mListener != null) {
                        mListener.onConnect(clickItemOfAdapter);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });

        recyclerBlueTooth.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerBlueTooth.setAdapter(adapter);
    }

    private boolean checkBluetoothPermissions(boolean invokePermissionRequest) {
        try {
            String[] permissions;
            // From API 31 the scan and connect permissions replace the legacy BLUETOOTH and
            // BLUETOOTH_ADMIN ones. Both sets also require fine and coarse location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissions = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            } else {
                permissions = new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            }
            List<String> requestList = new ArrayList<>();
            for (String permission : permissions) {
                int code = ContextCompat.checkSelfPermission(getActivity(), permission);
                if (code != PackageManager.PERMISSION_GRANTED) {
                    requestList.add(permission);
                }
            }
            // One denied permission is enough to return false. The listener is asked to request
            // permissions only when invokePermissionRequest is true and a listener is set.
            if (requestList.size() > 0) {
                if (invokePermissionRequest && mListener != null) {
                    mListener.onRequestPermissions();
                }
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            // Any exception during the check counts as missing permissions, so no search starts.
            return false;
        }
    }

    private void onPermissionSuccess() {
        initBlueTooth();
    }

    /**************************************蓝牙*********************************************************/
    private void initBlueTooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means the device has no Bluetooth. The method returns and the list stays
        // empty.
        if (bluetoothAdapter == null) {
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {//开启蓝牙
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // In this branch no search starts. Only the system enable prompt is shown, with
            // request code 1.
            startActivityForResult(enableBtIntent, 1);
        } else {
            // BLE-only scan passing a 5000 ms duration and a count of 2.
            final SearchRequest request = new SearchRequest.Builder()
                    .searchBluetoothLeDevice(5000, 2)
                    .build();

            ClientManager.getClient(getContext()).search(request, mSearchResponse);
        }
    }

    private SearchResponse mSearchResponse = new SearchResponse() {
        @Override
        public void onSearchStarted() {
            setTitleStatus("检测设备搜索中…");
            // Each new search starts from an empty list. Devices from an earlier search are
            // dropped and then re-added as they are found again.
            adapter.setNewData(new ArrayList<SearchResult>());
        }

        @Override
        public void onDeviceFounded(SearchResult result) {
            // Drops results with an invalid name, the literal name "NULL", or an invalid address,
            // before the prefix test.
            if (!Utils.stringIsValid(result.getName()) || "NULL".equals(Utils.toString(result.getName())) || !Utils.stringIsValid(result.getAddress()))
                return;

            // A case-sensitive prefix test: a name such as "GO_12" is kept, while "go_12" or
            // "XGO_12" is ignored.
            if (Utils.toString(result.getName()).startsWith("GO_")) {
                List<SearchResult> currentList = adapter.getData();
                if (Utils.listIsValid(currentList)) {
                    for (SearchResult item : currentList) {
                        // A linear scan by address keeps each device once. For example, a second
                        // report for an address already in the list returns here, so the row count
                        // does not change.
                        if (Utils.toString(item.getAddress()).equals(result.getAddress())) {//已经存在
                            return;
                        }
                    }
                }
                adapter.addData(result);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onSearchStopped() {
            // The title returns to the idle text after a stop or cancel.
            setTitleStatus("检测设备");
            BluetoothLog.w("MainActivity.onSearchStopped");
        }

        @Override
        public void onSearchCanceled() {
            // Same reset as onSearchStopped, so a cancelled search also leaves the idle title.
            setTitleStatus("检测设备");
            BluetoothLog.w("MainActivity.onSearchCanceled");
        }
    };


    /**
     * 根据不同的搜索状态设置标题
     */
    private void setTitleStatus(String content) {
        tvMsg.setText(Utils.toString(content));
    }

    /**
     * Builds the animation once: a full turn around the icon's centre every 3000 ms, repeating
     * without end. hasStarted stops a second call from restarting it midway.
     */
    public void rotateAnim() {//启动搜索图标旋转的方法
        if (anim == null) {
            anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            anim.setDuration(3000);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.RESTART);
        }
        // 判断动画是否已经启动,没有启动则启动动画
        if (!anim.hasStarted()) {
            ivBluetoothSearch.startAnimation(anim);
        }
    }

    /**
     * onRequestPermissions is called by checkBluetoothPermissions when it is asked to prompt and
     * finds a missing permission. onConnect receives the row whose connect label was tapped.
     */
    public interface OnClickListener {
        void onRequestPermissions();

        void onConnect(SearchResult clickItemOfAdapter);
    }

}
