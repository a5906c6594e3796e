/*
 * Scans QR codes from the camera preview and uses the decoded text to link this client with a
 * device. Each preview frame from CameraPreview is decoded with a QR-only reader. The first
 * payload found stops scanning, starts the device link and shows a cancellable progress dialog.
 * Success returns RESULT_OK and closes the activity, while an error or a cancel turns scanning
 * back on. The camera and a Wi-Fi multicast lock are taken and released together: in
 * onResume/onPause before Android Q, and in onTopResumedActivityChanged from Q on. A missing
 * camera permission is requested or explained first.
 */
package com.jalrerio.cloudapp.android.link;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.zxing.common.HybridBinarizer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.jalrerio.cloudapp.NetworkMonitor;
import com.jalrerio.cloudapp.android.R;
import com.jalrerio.cloudapp.common.net.ApiException;
import com.jalrerio.cloudapp.remote.common.net.DeviceLinker;

import java.util.Arrays;
import java.util.Hashtable;

import app.core.AppContext;
import app.core.Logger;

import disposables.Disposable;
import disposables.DisposableBag;

import reactive.CompletionObserver;

import threading.Threads;

import ui.Dialogs;

/**
 * Activity where the client can scan a QR code to link with a specific device.
 */
public class LinkActivity extends Activity implements Camera.PreviewCallback
{
    private CameraPreview cameraPreview;
    private WifiManager.MulticastLock multicastLock;
    private MultiFormatReader qrReader;
    /**
     * Read on every frame. It is false while a link attempt or its error dialog is pending, so no
     * second payload is sent.
     */
    private boolean scanning = true;
    /**
     * Set when the permission is refused and ActivityCompat.shouldShowRequestPermissionRationale returns false. The next onResume then shows
     * the explanation dialog instead of asking again.
     */
    private boolean permissionDenied;
    /**
     * Holds the link subscriptions so onDestroy can dispose any attempt still running.
     */
    private final DisposableBag subscriptions = new DisposableBag();

    /**
     * Each call builds a fresh preview, which opens the camera, and acquires the multicast lock;
     * stopCamera undoes both.
     */
    private void startCamera() {
        cameraPreview = new CameraPreview(this, this);
        cameraPreview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((RelativeLayout)this.findViewById(R.id.preview)).addView(cameraPreview);
        multicastLock.acquire();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The lock is only created here; startCamera and stopCamera acquire and release it.
        multicastLock = wifiMgr.createMulticastLock("cloudapp_link");

        // Set up QR Reader
        Hashtable<DecodeHintType, Object> hintMap = new Hashtable<>();
        // Restricting the reader to QR codes keeps it from trying other barcode formats on each
        // frame.
        hintMap.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE));
        qrReader = new MultiFormatReader();
        qrReader.setHints(hintMap);

        setContentView(R.layout.activity_link);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Below Android M the permission check is skipped. From Android Q with the permission
        // granted nothing happens here, because onTopResumedActivityChanged starts the camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
        }
        else if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)) {
            startCamera();
        }
    }

    @Override
    public void onTopResumedActivityChanged(boolean topResumedActivityChanged) {
        super.onTopResumedActivityChanged(topResumedActivityChanged);
        // The camera is held only while this is the top resumed activity and may use it.
        if (topResumedActivityChanged && ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            stopCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // From Q on, the camera is stopped in onTopResumedActivityChanged instead.
        if((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)) stopCamera();
    }

    @Override
    public void onDestroy() {
        subscriptions.dispose();
        super.onDestroy();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

        if (!scanning) return;

        // camera returns preview data as yuv image
        // we callback with the data here for zxing to read the barcode (payload is in the data yuv image)

        android.hardware.Camera.Size previewSize = camera.getParameters().getPreviewSize();
        // The luminance source covers the whole frame with no crop or mirroring. It reads the
        // frame using the preview size from the camera parameters.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height, 0, 0, previewSize.width, previewSize.height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        Result r;
        String payload = null;

        try {
            r = qrReader.decodeWithState(bitmap);
            payload = r.getText();
            handleScannedCode(payload);
        } catch (NotFoundException e) {
            Logger.trace(e.toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a refusal is handled; a grant does nothing here, and the request code is not
        // checked. When the user may still be asked again, the activity simply closes.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                permissionDenied = true;
            }
            else {
                permissionDenied = false;
                finish();
            }
        }
    }

    private void requestCameraPermission() {
        if (permissionDenied) {
            // Confirming opens the app's settings page, and dismissing the dialog closes the
            // activity.
            Dialogs.dialogAlert(this, R.string.permission_camera_required_title,
                        R.string.permission_camera_required_description,
                        this::onPermissionDialogConfirmed).setOnDismissListener(this::closeOnDismiss);
        }
        else {
            String[] permissions = new String[] { android.Manifest.permission.CAMERA };
            ActivityCompat.requestPermissions(this, permissions, 0);
        }
    }

    private void onPermissionDialogConfirmed(DialogInterface dialog, int which) {
        openAppSettings();
    }

    private void closeOnDismiss(DialogInterface dialog) {
        finish();
    }

    private void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // FLAG_ACTIVITY_NEW_TASK opens the settings screen in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void setScanning(boolean scanning)
    {
        this.scanning = scanning;
    }

    private void handleScannedCode(String payload)
    {
        Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 500 ms to signal that a code was read.
        if (vibrator != null) vibrator.vibrate(500);
        // Callbacks are moved to the main thread because they show dialogs and finish the
        // activity.
        AppContext.getInstance().remoteClientFactory.createDeviceLinker()
        .link(payload)
        .observeOn(Threads.mainScheduler())
        .subscribe(new CompletionObserver() {

            private ProgressDialog progressDialog;

            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
                // Scanning stops as soon as the link starts, so frames arriving meanwhile are
                // ignored.
                setScanning(false);
                progressDialog = Dialogs.progressDialog(LinkActivity.this, R.string.activity_link_connecting);
                // Cancelling the wait dialog re-enables scanning and disposes the handle passed to
                // onSubscribe.
                progressDialog.setOnCancelListener(dialogInterface -> cancelAndResume(d, dialogInterface));
                progressDialog.show();
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Throwable error) {
                progressDialog.dismiss();
                String errorMessage;
                // The checks run in order and the first matching type picks the message; an
                // ApiException adds its status code.
                if (error instanceof DeviceLinker.LocalLinkNotAllowedException) {
                    errorMessage = getString(R.string.local_link_not_allowed);
                }
                else if (error instanceof NetworkMonitor.NoLanAvailableException) {
                    errorMessage = getString(R.string.no_lan_access_available);
                }
                else if (error instanceof ApiException) {
                    ApiException apiException = (ApiException)error;
                    errorMessage = getString(R.string.link_client_error_with_code, apiException.getStatusCode());
                }
                else {
                    errorMessage = getString(R.string.link_client_error);
                }
                Logger.error("Link error", error);
                // Scanning resumes only after the error dialog is dismissed.
                Dialogs.errorMessage(LinkActivity.this, errorMessage).setOnDismissListener(this::resumeScanning);
            }

            private void cancelAndResume(Disposable disposable, DialogInterface dialogInterface) {
                setScanning(true);
                disposable.dispose();
            }

            private void resumeScanning(DialogInterface dialogInterface) {
                setScanning(true);
            }
        });
    }

    private void stopCamera() {

        // The null check makes repeated calls harmless and keeps the multicast lock from being
        // released more often than it was acquired.
        if(cameraPreview == null) return;

        ((RelativeLayout)this.findViewById(R.id.preview)).removeView(cameraPreview);
        cameraPreview.releaseCamera();
        cameraPreview = null;

        multicastLock.release();

    }
}
