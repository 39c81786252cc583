/*
 * Stand-in for Weex's component base class: it creates the host view when the host asks for it,
 * keeps the events that the page listens to and hands those fired to the page instance. Lifecycle
 * calls come from the host and do nothing here.
 */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance instance;
    private final BasicComponentData data;
    private final Set<String> events = new HashSet<>();
    private T hostView;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this.instance = instance;
        this.data = basicComponentData;
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    protected abstract T initComponentHostView(Context context);

    /** Called by the host when the component goes on the page. */
    public T createView() {
        hostView = initComponentHostView(getContext());
        return hostView;
    }

    public T getHostView() {
        return hostView;
    }

    public Context getContext() {
        return instance.getContext();
    }

    public void addEvent(String type) {
        events.add(type);
    }

    public void fireEvent(String type, Map<String, Object> params) {
        if (events.contains(type)) {
            instance.fireEvent(data.mRef, type, params);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityPause() {
    }

    public void onActivityResume() {
    }

    public void onActivityDestroy() {
    }

    public void bindData(WXComponent component) {
    }
}
