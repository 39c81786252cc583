package com.gardavex.zl.carddetect;

import android.graphics.YuvImage;

import org.robolectric.annotation.Implements;

/** Robolectric has no YuvImage shadow: this one lets YuvImage run its real native code. */
@Implements(value = YuvImage.class, callNativeMethodsByDefault = true, isInAndroidSdk = false)
public class ShadowNativeYuvImage {
}
