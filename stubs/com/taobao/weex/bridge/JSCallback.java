/* Stand-in for Weex's JS callback: the host hands it in with each call from the page's JS. */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invokeAndKeepAlive(Object data);
}
