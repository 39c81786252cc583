/*
 * Owns the device camera behind a CameraView. start opens it only when the camera permission is
 * granted or the PermissionCallback returns true. It then applies the stored orientation, sends
 * preview frames to the given callback, attaches the TextureView's surface and starts a repeating
 * autofocus; stop undoes all of this. The surface and the camera can arrive in either order, so
 * start and onSurfaceTextureAvailable both call setPreviewTexture, which acts only once both
 * exist.
 */
package com.baidu.ocr.ui.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import java.io.IOException;

/**
 * Runs the device camera for a CameraView: opens it once the permission is granted, shows the
 * preview on the view's texture, hands preview frames on and repeats autofocus while it runs.
 */
public class CameraControl implements TextureView.SurfaceTextureListener {

    private final Context context;
    private final Camera.PreviewCallback previewCallback;
    /**
     * The autofocus timer runs on its own thread, so each tick is posted through this main-looper
     * handler and the camera is only touched on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PermissionCallback permissionCallback;
    private Camera camera;
    private SurfaceTexture surfaceTexture;
    /**
     * Kept so that an orientation set before the camera opens is still applied in start.
     */
    private int displayOrientation;

    CameraControl(Context context, TextureView textureView, Camera.PreviewCallback previewCallback) {
        this.context = context;
        this.previewCallback = previewCallback;
        textureView.setSurfaceTextureListener(this);
    }

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    /** Opens the camera once the permission is granted. */
    public void refreshPermission() {
        start();
    }

    /** Restarts the preview after a capture. */
    public void resume() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    void pause() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    void start() {
        // Makes start idempotent, so an onResume after a granted refreshPermission does not try to
        // open a second camera.
        if (camera != null) {
            return;
        }
        // Without the permission, the camera opens only if the callback returns true; a null
        // callback or a false result returns here and waits for refreshPermission.
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                && (permissionCallback == null || !permissionCallback.onRequestPermission())) {
            return;
        }
        camera = Camera.open();
        camera.setDisplayOrientation(displayOrientation);
        camera.setPreviewCallback(previewCallback);
        setPreviewTexture();
        camera.startPreview();
        CameraThreadPool.createAutoFocusTimerTask(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (camera != null) {
                            // The null check covers a tick that was posted just before stop
                            // released the camera; passing null asks for focus without a
                            // completion callback.
                            camera.autoFocus(null);
                        }
                    }
                });
            }
        });
    }

    void stop() {
        // Cancelled first so that no new tick is scheduled while the camera is released; ticks
        // already posted are caught by the null check.
        CameraThreadPool.cancelAutoFocusTimer();
        if (camera != null) {
            // Clearing the preview callback before release stops further frames from reaching the
            // view.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    void setDisplayOrientation(int displayOrientation) {
        this.displayOrientation = displayOrientation;
        if (camera != null) {
            camera.setDisplayOrientation(displayOrientation);
        }
    }

    private void setPreviewTexture() {
        if (camera != null && surfaceTexture != null) {
            try {
                camera.setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        setPreviewTexture();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceTexture = null;
        // Returning true lets the TextureView release the surface itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
