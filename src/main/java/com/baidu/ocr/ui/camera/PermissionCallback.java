package com.baidu.ocr.ui.camera;

/**
 * Asked by the camera control when the camera permission is not granted; true means it is granted
 * now, false that the camera waits for refreshPermission.
 */
public interface PermissionCallback {
    /**
     * Called on every start while the permission is missing, so after a refusal it is asked again
     * on the next start.
     */
    boolean onRequestPermission();
}
