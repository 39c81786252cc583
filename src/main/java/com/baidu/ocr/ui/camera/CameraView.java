package com.baidu.ocr.ui.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gardavex.zl.carddetect.R;

import java.io.ByteArrayOutputStream;

/**
 * The camera preview with the guide for the card. Pictures are made from preview frames: the next
 * frame after takePicture, and with scan on the first frame after the auto callback is armed,
 * after which scanning waits until setScanAbort. A capture holds the preview until the control
 * resumes it.
 */
public class CameraView extends FrameLayout implements Camera.PreviewCallback {

    public interface OnTakePictureCallback {
        void onPictureTaken(Bitmap bitmap);
    }

    private final CameraControl cameraControl;
    private final ImageView guide;
    private boolean enableScan;
    /**
     * True from an automatic capture until setScanAbort, and it blocks further automatic captures.
     */
    private boolean scanWaiting;
    private OnTakePictureCallback autoPictureCallback;
    private OnTakePictureCallback pictureCallback;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView preview = new TextureView(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        guide = new ImageView(context);
        guide.setVisibility(GONE);
        addView(guide, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        cameraControl = new CameraControl(context, preview, this);
    }

    public CameraControl getCameraControl() {
        return cameraControl;
    }

    public void start() {
        cameraControl.start();
    }

    public void stop() {
        cameraControl.stop();
    }

    public void setOrientation(int orientation) {
        cameraControl.setDisplayOrientation(orientation);
    }

    /** Shows the guide for the ID card front (1) or back (2). */
    public void setMaskType(int maskType, Context context) {
        // Any value other than 2 shows the front guide.
        guide.setImageDrawable(context.getDrawable(maskType == 2
                ? R.drawable.bd_ocr_id_card_locator_back : R.drawable.bd_ocr_id_card_locator_front));
        guide.setVisibility(VISIBLE);
    }

    public void setEnableScan(boolean enableScan) {
        this.enableScan = enableScan;
    }

    public void setAutoPictureCallback(OnTakePictureCallback callback) {
        autoPictureCallback = callback;
    }

    /** Ends the wait after an automatic capture, so that scanning goes on when the preview resumes. */
    public void setScanAbort() {
        scanWaiting = false;
    }

    public void takePicture(OnTakePictureCallback callback) {
        // Armed for one frame only. A second call before a frame arrives replaces the callback.
        pictureCallback = callback;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Read and cleared first, so one tap gives exactly one picture.
        OnTakePictureCallback callback = pictureCallback;
        pictureCallback = null;
        // A tap takes priority over scanning, and it still captures while scanning waits.
        if (callback == null && enableScan && !scanWaiting) {
            callback = autoPictureCallback;
            // Scanning waits only when a callback was set, so enabling scan before setting the
            // callback doesn't block it.
            scanWaiting = callback != null;
        }
        if (callback != null) {
            // The preview stops before the callback, so no frames arrive until the control resumes
            // it.
            cameraControl.pause();
            callback.onPictureTaken(toBitmap(data, camera.getParameters().getPreviewSize()));
        }
    }

    /**
     * Expects NV21 data. The JPEG round trip at quality 100 gives a bitmap the size of the
     * preview, for example 640×480.
     */
    private static Bitmap toBitmap(byte[] nv21, Camera.Size size) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        new YuvImage(nv21, ImageFormat.NV21, size.width, size.height, null)
                .compressToJpeg(new Rect(0, 0, size.width, size.height), 100, jpeg);
        return BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
    }
}
