/*
 * Stand-in for the Weex host framework's engine: only the module base class that plug-ins extend.
 */
package com.taobao.weex;

import android.content.Intent;

public class WXSDKEngine {

    public abstract static class DestroyableModule {
        /** Set by the host when it creates the module for a page. */
        public WXSDKInstance mWXSDKInstance;

        public void onActivityCreate() {
        }

        public void onActivityResume() {
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        public abstract void destroy();
    }
}
