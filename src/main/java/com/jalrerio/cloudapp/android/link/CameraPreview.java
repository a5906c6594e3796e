/*
 * Opens the first back-facing camera as soon as the view is built, sets its focus, frame rate,
 * preview format and display orientation, and hosts a SurfaceView for the preview. onMeasure picks
 * a supported preview size whose aspect ratio matches the view. onLayout fits the child surface to
 * that size, centered with bars. surfaceChanged then hands the surface, the frame callback and the
 * chosen size to the camera and starts the preview. swapDimensions, set from the display
 * orientation, makes measurement and layout exchange width and height, and the camera is released
 * when the surface is destroyed or releaseCamera is called.
 */
package com.jalrerio.cloudapp.android.link;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import app.core.Logger;

/**
 * Shows the back camera's preview and passes its frames to a preview callback.
 */

@SuppressLint("ViewConstructor")
public class CameraPreview extends ViewGroup implements SurfaceHolder.Callback
{

    private final SurfaceView surfaceView;
    private final Activity activity;
    private final Camera.PreviewCallback previewCallback;
    private Camera camera;
    private Camera.CameraInfo cameraInfo;
    private List<Camera.Size> supportedPreviewSizes;
    private Camera.Size previewSize;
    private boolean swapDimensions;

    public CameraPreview(Activity context, Camera.PreviewCallback previewCallback) {
        super(context);
        this.activity = context;
        this.previewCallback = previewCallback;
        // The camera is opened before the surface exists. If opening fails, camera stays null and
        // surfaceChanged returns early, so no preview is shown.
        openCamera();
        surfaceView = new SurfaceView(context);
        addView(surfaceView);

        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Scans camera ids from 0 upward and returns the first back-facing one, or -1 if there is
     * none. It also stores that camera's info in cameraInfo, which updateDisplayOrientation later
     * reads for the sensor orientation.
     */
    private int findBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId;
        int numCameras = Camera.getNumberOfCameras();

        for (cameraId = 0; cameraId < numCameras; cameraId++) {
            Camera.getCameraInfo(cameraId, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraInfo = info;
                return cameraId;
            }
        }

        return -1;
    }

    /**
     * Among sizes whose width/height ratio is within 0.1 of screenWidth/screenHeight, prefers the
     * one whose height is closest to screenHeight; if no size matches the ratio, takes the closest
     * height of all. For a 1920x1080 target, 1920x1080 (ratio 1.78, height gap 0) beats 1280x720
     * (ratio 1.78, gap 360). Returns null only for an empty list.
     */
    private static Camera.Size chooseOptimalSize(List<Camera.Size> sizes, int screenWidth, int screenHeight) {

        double targetRatio = (double) screenWidth / (double) screenHeight;
        double tolerance = 0.1;
        Camera.Size optimal = null;
        double diff = Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        int targetHeight = screenHeight;

        for (Camera.Size size : sizes){
            double ratio = (double) size.width / (double) size.height;
            if (Math.abs(ratio - targetRatio) <= tolerance){
                if (Math.abs(size.height - screenHeight) < diff){
                    diff = Math.abs(size.height - targetHeight);
                    optimal = size;
                }
            }
        }
        if (optimal == null){
            for(Camera.Size size : sizes){
                if (Math.abs(size.height - targetHeight) < min){
                    min = Math.abs(size.height - targetHeight);
                    optimal = size;
                }
            }
        }

        if (optimal != null) {
            Logger.trace("getOptimalPreviewSize: " +
                    "target=" + screenWidth + "x" + targetHeight +
                    ", selected=" + optimal.width + "x" + optimal.height);
        }
        return optimal;
    }

    /**
     * Converts the display rotation to degrees and subtracts it from the sensor orientation,
     * modulo 360. A sensor at 90 with the display at rotation 0 gives 90, so the preview turns a
     * quarter and swapDimensions becomes true. Display rotation 90 gives 0 instead.
     */
    private void updateDisplayOrientation() {
        int result;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            case Surface.ROTATION_0:
            default:
                degrees = 0;
        }

        result = (cameraInfo.orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(result);

        swapDimensions =  (result == 90 || result == 270);
    }

    /**
    * @return true if the camera has been opened.
    */
    private boolean openCamera()
    {
        // On any failure this logs and returns false, leaving camera null and
        // supportedPreviewSizes unset, so onMeasure and surfaceChanged skip their camera work.
        int backCameraId = findBackCamera();

        if (backCameraId == -1) {
            Logger.error("Didn't find any back-facing camera");
            return false;
        }

        try {
            camera = Camera.open(backCameraId);
        }
        catch (Exception e) {
            Logger.error("Cannot open camera", e);
            return false;
        }

        Camera.Parameters params = camera.getParameters();
        supportedPreviewSizes = params.getSupportedPreviewSizes();
        previewSize = params.getPreviewSize();
        Logger.trace("Current preview size: " + previewSize.width + "x" + previewSize.height);

        String focusMode = params.getFocusMode();
        List<String> supportedFocusModes = params.getSupportedFocusModes();
        // Continuous-picture focus is set when it is supported and not already active; otherwise
        // continuous-video is set under the same test.
        if (!Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(focusMode) &&
             supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        else if (!Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO.equals(focusMode) &&
                  supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        params.setPreviewFrameRate(15);
        // android.graphics.ImageFormat.NV21
        params.setPreviewFormat(17);

        // Errors from cancelAutoFocus are ignored so the parameters below are still applied.
        try {
            camera.cancelAutoFocus();
        }
        catch(Throwable ignored) {
        }

        camera.setParameters(params);
        // Runs after the parameters are applied and needs cameraInfo, which findBackCamera filled
        // in.
        updateDisplayOrientation();
        return true;
    }

    /**
     * Stops the preview and detaches the frame callback before releasing, so no frame arrives
     * after release. Clearing the field makes further calls do nothing.
     */
    void releaseCamera(){
        if (camera != null){
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs only when the bounds change. Before a preview size is known, the child fills the
        // whole view.
        if (changed && getChildCount() > 0) {
            final View child = getChildAt(0);

            final int width = r - l;
            final int height = b - t;

            int previewWidth = width;
            int previewHeight = height;
            if (previewSize != null) {
                previewWidth = swapDimensions ? previewSize.height : previewSize.width;
                previewHeight = swapDimensions ? previewSize.width : previewSize.height;
            }

            // Center the child SurfaceView within the parent.
            if (width * previewHeight > height * previewWidth) {
                // This branch means the view is wider than the preview ratio. With a 1080x1800
                // view and a 1280x720 preview swapped to 720x1280, 1080*1280 exceeds 1800*720, so
                // the surface takes the full height and a width of 720*1800/1280 = 1012, placed
                // from x 34 to 1046.
                final int scaledChildWidth = previewWidth * height / previewHeight;
                child.layout((width - scaledChildWidth) / 2, 0, (width + scaledChildWidth) / 2, height);
            }
            else {
                final int scaledChildHeight = previewHeight * width / previewWidth;
                child.layout(0, (height - scaledChildHeight) / 2, width, (height + scaledChildHeight) / 2);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        // The preview size is chosen from the measured size here. With swapDimensions the
        // arguments are exchanged, so a portrait view is matched against the camera's landscape
        // sizes; for example, a 1080x1920 view is searched as 1920x1080.
        if (supportedPreviewSizes != null && !supportedPreviewSizes.isEmpty()) {
            if (swapDimensions) {
                previewSize = chooseOptimalSize(supportedPreviewSizes, height, width);
            }
            else {
                previewSize = chooseOptimalSize(supportedPreviewSizes, width, height);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        // Returns early when the camera could not be opened or was already released.
        if (camera == null || holder.getSurface() == null) {
            return;
        }

        // stop preview before making changes
        try {
            camera.stopPreview();
        }
        catch (RuntimeException ignored) {
        }

        try {
            camera.setPreviewDisplay(holder);
            camera.unlock();
            camera.reconnect();
            // This is what delivers each frame to the callback given to the constructor. The size
            // picked in onMeasure is applied below, before startPreview.
            camera.setPreviewCallback(previewCallback);

            if (previewSize != null) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setPreviewSize(previewSize.width, previewSize.height);
                camera.setParameters(parameters);
            }

            camera.startPreview();
            Logger.trace("Camera preview started");
        }
        catch (Exception e) {
            // Failures are only logged, and the view stays without a preview.
            Logger.error("Error starting camera preview", e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing here frees the camera when the surface goes away. Because of its null check, a
        // later explicit releaseCamera does nothing.
        releaseCamera();
    }
}
