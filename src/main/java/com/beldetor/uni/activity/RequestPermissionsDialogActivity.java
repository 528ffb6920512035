/*
 * Checks whether every permission named in the start intent is granted and reports the outcome to
 * the caller through the activity result. A caller launches it with
 * startRequestPermissionsForResult, and onCreate reads the intro text and permission list from the
 * extras, then calls startRequest. If nothing is missing, the page finishes at once with
 * RESULT_OK. Otherwise a CusRequestPermissionFragment shows the intro text. Its cancel and ok
 * buttons both finish the page without setting a result, and ok first opens this app's system
 * settings page. Both result callbacks re-check the whole list and finish the same way.
 */
package com.beldetor.uni.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.beldetor.library.util.Utils;
import com.beldetor.uni.R;
import com.beldetor.uni.fragment.CusRequestPermissionFragment;

import java.util.ArrayList;
import java.util.List;

public class RequestPermissionsDialogActivity extends FragmentActivity {
    /**
     * Request code that checkPermissions passes when asked to request missing permissions, and
     * that onRequestPermissionsResult matches.
     */
    private static final int PERMISSION_REQUEST = 25;
    /**
     * Request code for the app-details settings screen opened by the dialog's ok button, matched
     * in onActivityResult.
     */
    private static final int REQUEST_PERMISSION_SETTING = 26;

    /***************************
     * private fields.
     **************************/
    private String permissionIntro;
    /**
     * Read from the start intent. If the extra is absent, iterating this list throws inside
     * checkPermissions' try, which then reports not granted.
     */
    private ArrayList<String> requestPermissions;
    /**
     * Dialog currently kept for dismissal, or null.
     */
    private CusRequestPermissionFragment requestPermissionsDialog;

    /***************************
     * constructed.
     **************************/
    public RequestPermissionsDialogActivity() {
    }

    /**
     * The caller's onActivityResult receives requestCode with RESULT_OK only when every listed
     * permission was found granted.
     */
    public static void startRequestPermissionsForResult(Activity context, String permissionIntro, ArrayList<String> requestPermissions, int requestCode) {
        context.startActivityForResult(new Intent(context, RequestPermissionsDialogActivity.class)
                .putExtra("permissionIntro", permissionIntro)
                .putStringArrayListExtra("requestPermissions", requestPermissions), requestCode);
    }

    /***************************
     * overrided methods.
     **************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_dialog_one_key_login);
        this.permissionIntro = this.getIntent().getStringExtra("permissionIntro");
        this.requestPermissions = this.getIntent().getStringArrayListExtra("requestPermissions");
        // The check runs straight from onCreate, so a page recreated by the system repeats it.
        this.startRequest();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any dialog still showing before the activity is torn down.
        this.dismissRequestPermissionRationale();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from settings the list is re-checked without requesting again. RESULT_OK is
        // set only if all permissions are now granted.
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            this.closePage(this.checkPermissions(false));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            // grantResults is not consulted. The full requested list is re-checked instead.
            if (this.checkPermissions(false)) {
                this.closePage(true);
            } else {
                this.closePage(false);
            }
        }
    }
    /***************************
     * methods.
     **************************/
    private void startRequest(){
        try {
            // No system prompt is made here: missing permissions lead straight to the dialog. Any
            // exception finishes the page without RESULT_OK.
            if (this.checkPermissions(false)) {
                this.closePage(true);
            } else {
                this.showRequestPermissionRationale();
            }
        } catch (Exception ex) {
            this.closePage(false);
            ex.printStackTrace();
        }
    }

    /**
     * 检测用户是否授予以下权限
     */
    private boolean checkPermissions(boolean needsRequest) {
        try {
            List<String> missedPermissions = new ArrayList<>();
            // For a list of CAMERA and RECORD_AUDIO with only CAMERA granted, missedPermissions
            // ends as [RECORD_AUDIO] and the method returns false.
            for (String permission : this.requestPermissions) {//检测权限
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missedPermissions.add(permission);
                }
            }
            // An empty requestPermissions list also ends here with true, so the caller gets
            // RESULT_OK.
            if (missedPermissions.size() <= 0)//全部权限已授予
                return true;
            // The system prompt covers only the missing permissions, and its answer arrives in
            // onRequestPermissionsResult. The method still returns false.
            if (needsRequest)
                ActivityCompat.requestPermissions(this, missedPermissions.toArray(new String[0]), PERMISSION_REQUEST);
        } catch (Exception ex) {

        }
        // Reached when something is missing or an exception was thrown, so a failure reads as not
        // granted.
        return false;
    }

    private void showRequestPermissionRationale() {
        // Any earlier dialog is dismissed first, so the field only ever refers to the newest one.
        this.dismissRequestPermissionRationale();
        this.requestPermissionsDialog = CusRequestPermissionFragment.newInstance(Utils.toString(this.permissionIntro));
        this.requestPermissionsDialog.setListener(new CusRequestPermissionFragment.OnListener() {
            @Override
            public void onCancel() {
                RequestPermissionsDialogActivity.this.closePage(false);
            }

            @Override
            public void onOk() {//打开设置界面
                // A package: URI naming this app makes the settings screen open on its details
                // page.
                Uri packageUri = Uri.fromParts("package", RequestPermissionsDialogActivity.this.getPackageName(), null);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(packageUri);
                RequestPermissionsDialogActivity.this.startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                // The page finishes right after launching settings, with no result set.
                RequestPermissionsDialogActivity.this.closePage(false);
            }
        });
        this.requestPermissionsDialog.show(getSupportFragmentManager(), "CusRequestPermissionFragment");
    }

    private void dismissRequestPermissionRationale() {
        try {
            if (this.requestPermissionsDialog != null) {
                this.requestPermissionsDialog.dismiss();
                // Cleared so a later call, such as the one from onDestroy, does nothing.
                this.requestPermissionsDialog = null;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * A false outcome leaves the result untouched, which the caller sees as the default
     * RESULT_CANCELED.
     */
    private void closePage(boolean success) {
        if (success) {
            this.setResult(Activity.RESULT_OK);
        }
        this.finish();
    }
}
