// Small stand-in for the XXPermissions library (com.hjq.permissions), written for this app from its callers.
// A transparent activity that asks for what is not granted yet: the all-files access page (API 30+)
// first, then the runtime permissions; it reports to the callback and finishes.
package com.hjq.permissions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionActivity extends Activity {
    static final String EXTRA_KEY = "permission_request_key";
    private static final int CODE_ALL_FILES = 1;
    private static final int CODE_RUNTIME = 2;

    private static final Map<Integer, Request> REQUESTS = new HashMap<>();
    private static int nextKey = 1;

    private static final class Request {
        final List<String> permissions;
        final OnPermissionCallback callback;

        Request(List<String> permissions, OnPermissionCallback callback) {
            this.permissions = permissions;
            this.callback = callback;
        }
    }

    private int key;
    private Request request;

    static void start(Context context, List<String> permissions, OnPermissionCallback callback) {
        int key = nextKey++;
        REQUESTS.put(key, new Request(permissions, callback));
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_KEY, key);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        key = getIntent().getIntExtra(EXTRA_KEY, 0);
        request = REQUESTS.get(key);
        if (request == null) {
            finish();
            return;
        }
        if (savedInstanceState != null) {
            return; // recreated while a request is open: its result still comes here
        }
        for (String permission : request.permissions) {
            if (XXPermissions.isSpecial(permission) && !XXPermissions.isGranted(this, permission)) {
                try {
                    startActivityForResult(XXPermissions.allFilesIntent(this), CODE_ALL_FILES);
                    return;
                } catch (ActivityNotFoundException e) {
                    break;
                }
            }
        }
        requestRuntime();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_ALL_FILES) {
            requestRuntime();
        }
    }

    private void requestRuntime() {
        List<String> ask = new ArrayList<>();
        for (String permission : request.permissions) {
            if (!XXPermissions.isSpecial(permission) && !XXPermissions.isGranted(this, permission)) {
                ask.add(XXPermissions.platformName(permission));
            }
        }
        if (ask.isEmpty()) {
            report();
        } else {
            requestPermissions(ask.toArray(new String[0]), CODE_RUNTIME);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CODE_RUNTIME) {
            report();
        }
    }

    private void report() {
        REQUESTS.remove(key);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : request.permissions) {
            if (XXPermissions.isGranted(this, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                if (!XXPermissions.isSpecial(permission)
                        && !shouldShowRequestPermissionRationale(XXPermissions.platformName(permission))) {
                    never = true;
                }
            }
        }
        OnPermissionCallback callback = request.callback;
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, never);
        }
        finish();
    }
}
