/*
 * Runs a one-shot capture screen. onCreate reads the "contentType" and "outputFilePath" extras,
 * chooses the ID card guide, and wires up the permission request and the capture button. onResume
 * and onPause open and release the camera. A tap arms CameraView for its next preview frame. The
 * resulting Bitmap is written as JPEG to the output path, the static callback gets the content
 * type and path, and the screen finishes whether or not the write worked. The callback is static,
 * so it must be set before the screen starts, and it serves whichever screen captures next.
 */
package com.baidu.ocr.ui.camera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;

import com.gardavex.zl.carddetect.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera screen for one card: shows the preview (with the guide for the ID card sides), and a tap
 * on the capture button writes the picture as JPEG to the "outputFilePath" extra, calls the
 * success callback with the "contentType" extra and closes.
 */
public class CameraActivity extends Activity {

    public interface OnSuccessCallBack {
        void onSuccess(String resultCode, String filePath);
    }

    private static final int PERMISSIONS_REQUEST_CAMERA = 800;
    /**
     * Static, so it outlives any one screen; when it is null the picture is still saved, but no
     * one is told.
     */
    private static OnSuccessCallBack callBack;
    private CameraView cameraView;
    private String contentType;
    private String outputFilePath;

    public static void setCallBack(OnSuccessCallBack onSuccessCallBack) {
        callBack = onSuccessCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bd_ocr_activity_camera);
        contentType = getIntent().getStringExtra("contentType");
        outputFilePath = getIntent().getStringExtra("outputFilePath");
        cameraView = findViewById(R.id.camera_view);
        // Only the two ID card types show a guide; any other or missing content type leaves it
        // hidden, since CameraView creates it GONE.
        if ("IDCardFront".equals(contentType)) {
            cameraView.setMaskType(1, this);
        } else if ("IDCardBack".equals(contentType)) {
            cameraView.setMaskType(2, this);
        }
        cameraView.getCameraControl().setPermissionCallback(new PermissionCallback() {
            @Override
            public boolean onRequestPermission() {
                ActivityCompat.requestPermissions(CameraActivity.this,
                        new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
                // Returning false makes CameraControl.start return without opening the camera; it
                // opens only once onRequestPermissionsResult sees the grant and calls
                // refreshPermission.
                return false;
            }
        });
        findViewById(R.id.take_photo_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraView.takePicture(takePictureCallback);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraView.stop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial or an empty result leaves the camera closed; the next onResume calls start,
        // which asks again through the permission callback.
        if (requestCode == PERMISSIONS_REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cameraView.getCameraControl().refreshPermission();
        }
    }

    private final CameraView.OnTakePictureCallback takePictureCallback = new CameraView.OnTakePictureCallback() {
        @Override
        public void onPictureTaken(Bitmap bitmap) {
            try (FileOutputStream outputStream = new FileOutputStream(outputFilePath)) {
                // The try-with-resources closes the stream before the callback is told the path,
                // so the file is complete when the callback reads it.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            } catch (IOException e) {
                Log.e("CameraActivity", "picture not saved", e);
                // When the write fails the screen closes without calling the callback, so the
                // caller hears nothing for this capture.
                finish();
                return;
            }
            if (callBack != null) {
                callBack.onSuccess(contentType, outputFilePath);
            }
            finish();
        }
    };
}
