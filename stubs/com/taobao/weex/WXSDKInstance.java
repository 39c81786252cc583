/*
 * Stand-in for the Weex host framework's page instance (Weex is a host program that no registry
 * serves): it holds the page's Context and takes the events that components fire. The page itself
 * is played by whoever creates the instance, by overriding fireEvent.
 */
package com.taobao.weex;

import android.content.Context;

import java.util.Map;

public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Hands an event that a component fired to the page. */
    public void fireEvent(String elementRef, String type, Map<String, Object> data) {
    }
}
