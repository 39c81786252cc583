/* Stand-in for Weex's description of a component on the page: its reference. */
package com.taobao.weex.ui.action;

public class BasicComponentData {
    public final String mRef;

    public BasicComponentData(String ref) {
        mRef = ref;
    }
}
