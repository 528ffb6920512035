// Stand-in for yanzhenjie AndPermission 2.0.0-rc4: a permission request. Granted permissions are
// read from the system; denied ones are asked for (after the rationale, if any) through a
// headless fragment of the requesting FragmentActivity.
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Request {
    private final Context context;
    private String[] permissions = new String[0];
    private Rationale rationale;
    private Action granted;
    private Action denied;

    Request(Context context) {
        this.context = context;
    }

    public Request permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public Request rationale(Rationale rationale) {
        this.rationale = rationale;
        return this;
    }

    public Request onGranted(Action granted) {
        this.granted = granted;
        return this;
    }

    public Request onDenied(Action denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        final List<String> deniedList = deniedOf(context, Arrays.asList(permissions));
        if (deniedList.isEmpty()) {
            dispatch();
            return;
        }
        RequestExecutor executor = new RequestExecutor() {
            @Override
            public void execute() {
                ask(deniedList);
            }

            @Override
            public void cancel() {
                dispatch();
            }
        };
        if (rationale != null) {
            rationale.showRationale(context, deniedList, executor);
        } else {
            executor.execute();
        }
    }

    static List<String> deniedOf(Context context, List<String> permissions) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list;
    }

    private void ask(List<String> deniedList) {
        // With any other context this stub never asks and reports the permissions as denied at
        // once, whereas AndPermission asks from any context through its own transparent activity.
        if (!(context instanceof FragmentActivity)) {
            dispatch();
            return;
        }
        AskFragment fragment = new AskFragment();
        fragment.request = this;
        fragment.toAsk = deniedList.toArray(new String[0]);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(fragment, "AndPermission").commitAllowingStateLoss();
    }

    /** Answers from the current state: all granted, or the denied ones. */
    void dispatch() {
        List<String> deniedList = deniedOf(context, Arrays.asList(permissions));
        if (deniedList.isEmpty()) {
            if (granted != null) granted.onAction(Arrays.asList(permissions));
        } else if (denied != null) {
            denied.onAction(deniedList);
        }
    }

    public static class AskFragment extends Fragment {
        Request request;
        String[] toAsk;

        @Override
        public void onStart() {
            super.onStart();
            if (toAsk != null) {
                requestPermissions(toAsk, 1);
                toAsk = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request != null) request.dispatch();
        }
    }
}
