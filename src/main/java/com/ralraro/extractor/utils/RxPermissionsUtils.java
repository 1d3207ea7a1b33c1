package com.ralraro.extractor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.ralraro.extractor.MyApplication;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 * Runtime permissions through RxPermissions, plus the permission groups the screens ask for.
 * Within a group the storage permissions come first, so when the last one (camera or microphone)
 * is reported granted, lacksPermission(WRITE_EXTERNAL_STORAGE) already tells the storage answer.
 */
public class RxPermissionsUtils {

    /**
     * 读写存储
     */
    public static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 读写存储 + 相机 (taking photos and videos)
     */
    public static final String[] PERMISSIONS_CAMERA = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    /**
     * 读写存储 + 录音 (recording for speech recognition)
     */
    public static final String[] PERMISSIONS_ALL = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};

    /**
     * Requests permissions; consumer gets one Permission (name, granted,
     * shouldShowRequestPermissionRationale) per name, those already held at once and the rest
     * after the system dialog. activity must be a FragmentActivity. A failure of the request is
     * logged and ends it.
     */
    public static void permiss(Activity activity, String[] permissions, Consumer<Permission> consumer) {
        new RxPermissions(activity).requestEach(permissions).subscribe(consumer, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                LogUtils.e("permiss " + throwable);
            }
        });
    }

    /**
     * True when the app does not hold permission.
     */
    public static boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(MyApplication.context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens this app's page in the system settings, where the user can grant what was refused
     * with "don't ask again".
     */
    public static void setPermission() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", MyApplication.context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.context.startActivity(intent);
    }
}
