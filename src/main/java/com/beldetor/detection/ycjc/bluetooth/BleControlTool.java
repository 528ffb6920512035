/*
 * Runs a one-shot Bluetooth pairing and A2DP connect sequence. startBlueToothConnect turns the
 * adapter on if needed, registers a receiver for discovery, bond and connection broadcasts, and
 * requests the A2DP profile proxy. Once the proxy arrives, discovery starts 5 seconds later. A
 * found device whose name contains "GO" stops discovery and, 2 seconds later, becomes
 * mDeviceResult and is bonded. A bonded broadcast triggers a reflective A2DP connect, and a
 * connected state from either connection broadcast calls destroyBT, which releases the proxy and
 * unregisters the receiver. All state sits in the singleton's fields, so startBlueToothConnect
 * must run before anything else does work.
 */
package com.beldetor.detection.ycjc.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.beldetor.library.util.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BleControlTool {
    /**
     * The one shared instance, created on the first getInstance call and never cleared.
     */
    private static BleControlTool mInstance = null;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothA2dp mBluetoothA2dp;
    /**
     * The device picked during discovery, set 2 seconds after a matching ACTION_FOUND. createBond
     * and connectClassic read it, and it stays null until then.
     */
    private BluetoothDevice mDeviceResult;
    private Activity mActivity;
    private BluetoothReceiver mReceiver;

    private BleControlTool() {

    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both passed the outer check from each creating an instance.
     */
    public static BleControlTool getInstance() {
        if (mInstance == null) {
            synchronized (BleControlTool.class) {
                if (mInstance == null) {
                    mInstance = new BleControlTool();
                }
            }
        }

        return mInstance;
    }

    public void startBlueToothConnect(Activity mActivity) {
        // The activity registers the receiver and supplies the Context for the proxy, and
        // destroyBT needs it later to unregister.
        this.mActivity = mActivity;

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // enable() returns before the adapter is actually on, so the steps below may run while it
        // is still turning on.
        if (!mBluetoothAdapter.isEnabled()) {
            //自动打开蓝牙
            mBluetoothAdapter.enable();
        }

        //注册广播
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothDevice.ACTION_FOUND);  //扫描到可连接的蓝牙设备
        intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED); //绑定状态改变
        intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED); //扫描结束
        intent.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        //监听蓝牙连接状态
        intent.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");

        mReceiver = new BluetoothReceiver();
        mActivity.registerReceiver(mReceiver, intent);

        mBluetoothAdapter.getProfileProxy(mActivity, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                logE("-----onServiceConnected1");
                if (profile == BluetoothProfile.A2DP) {
                    logE("-----onServiceConnected2");
                    // mBluetoothAdapter is null here if destroyBT ran before the proxy arrived.
                    // The proxy is then closed through the default adapter instead of being kept.
                    if (mBluetoothAdapter == null) {
                        BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
                        return;
                    }
                    mBluetoothA2dp = (BluetoothA2dp) proxy;

                    //开始扫描可连接的蓝牙设备
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startDiscovery();
                        }
                    }, 5000);
                }
            }

            @Override
            public void onServiceDisconnected(int i) {
                logE("-----onServiceDisconnected3");
            }
        }, BluetoothProfile.A2DP);
    }

    private void createBond() {
        if (mDeviceResult != null) {
            logE("-----createBond");
            mDeviceResult.createBond();
        }
    }

    private void startDiscovery() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.startDiscovery();
        }
    }

    private void cancelDiscovery() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * connect(BluetoothDevice) is found by reflection at call time. Each reflection failure is
     * only printed, and nothing retries the connect.
     */
    private void connectClassic() {
        try {
            if (mBluetoothA2dp == null) {
                return;
            }
            Method connect = mBluetoothA2dp.getClass().getMethod("connect", BluetoothDevice.class);
            connect.invoke(mBluetoothA2dp, mDeviceResult);
            logE("直接开始连接经典blue----------connectClassic-");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * The proxy is closed before mBluetoothAdapter is nulled because closing needs the adapter.
     * Since mActivity is nulled after unregistering, a second call skips the unregister.
     */
    public void destroyBT() {
        if (mBluetoothAdapter != null && mBluetoothA2dp != null) {
            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mBluetoothA2dp);
            mBluetoothA2dp = null;
        }
        mBluetoothAdapter = null;
        if (mActivity != null) {
            mActivity.unregisterReceiver(mReceiver);
            mActivity = null;
        }
    }

    private class BluetoothReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the registering activity is finishing are ignored.
            if (mActivity.isFinishing()) {
                logE("-----------return");
                return;
            }

            //扫描到蓝牙设备
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    return;
                }

                // Devices that report no name are skipped, so only named devices can be chosen.
                if (!Utils.stringIsNullOrEmpty(device.getName())) {
                    logE("扫描到可连接的蓝牙设备  name:" + device.getName() + "  mac:" + device.getAddress());
                    //选择要配对的
                    if (device.getName().contains("GO")) {
                        cancelDiscovery();//停止扫描
                        // Discovery is cancelled at once, but the device is recorded and bonded
                        // only after 2000 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mDeviceResult = device;
                                createBond();
                            }
                        }, 2000);
                    }
                }
            }
            //连接状态变化的广播
            else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                logE("-=-==============BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED");
                // A missing extra gives -1, which matches no case and is ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                logE("=======state:" + state);
                switch (state) {
                    //蓝牙已连接
                    case BluetoothAdapter.STATE_CONNECTED:
                        logE("=======STATE_CONNECTED，连接成功就销毁，这里销毁也是关键");
                        // A connected state on either this path or the A2DP path ends the whole
                        // session.
                        destroyBT();
                        break;
                    case BluetoothAdapter.STATE_CONNECTING: //连接中
                        logE("=======STATE_CONNECTING");
                        break;
                    case BluetoothAdapter.STATE_DISCONNECTED: //断开
                        logE("=======STATE_DISCONNECTED");
                        break;
                }
            }
            //经典蓝牙的连接变化
            else if ("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(intent.getAction())) {
                logE("=-------BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED");
                BluetoothDevice mmDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int mmState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                switch (mmState) {
                    case BluetoothProfile.STATE_CONNECTED: //连接成功
                        // mmDevice is read without a null check in this case.
                        logE("=====连接成功 device: " + mmDevice.getAddress() + " connected");
                        destroyBT();
                        break;
                    case BluetoothProfile.STATE_CONNECTING: //连接中
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        logE("=====连接中: " + device.getName() + " connecting");
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED: //连接断开
                        logE("=====连接断开2 device: ");
                        break;
                    case BluetoothProfile.STATE_DISCONNECTING: //正断开
                        logE("=====连接断开 device: ");
                        break;
                }
            }
            //配对的广播
            else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                // A missing bond-state extra is treated as BOND_NONE, which leads into the retry
                // path.
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                BluetoothDevice devices = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (devices == null) {
                    return;
                }
                devices.getBondState();
                switch (state) {
                    // Bonding is re-requested for the chosen device, not for the device named in
                    // this broadcast, unless a bonding attempt has just failed or been declined.
                    case BluetoothDevice.BOND_NONE:  //失败
                        logE("=====配对失败 Device:" + devices.getAddress() + " not bonded.");
                        //重新配对
                        if (intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR)
                                != BluetoothDevice.BOND_BONDING) {
                            createBond();
                        }
                        break;
                    case BluetoothDevice.BOND_BONDING: //配对中
                        logE("=====配对中 Device:" + devices.getAddress() + " bonding.");
                        break;
                    case BluetoothDevice.BOND_BONDED: //配对成功
                        logE("=====配对ok Device:" + devices.getAddress() + " bonded.");
                        //如果配对成功，直接开始连接经典blue
                        connectClassic();
                        break;
                }
            }
            //扫描结束的广播
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                // The end of discovery is only printed, and discovery is not restarted.
                System.out.println("------扫描结束");
            }
        }
    }

    /**
     * Every message is logged at error level under one fixed tag.
     */
    private void logE(String msg) {
        Log.e("BleControlTool", msg);
    }

}
