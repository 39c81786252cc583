/* Stand-in for Weex's container component: only the laid-out position that children read. */
package com.taobao.weex.ui.component;

public class WXVContainer {
    private final float left;
    private final float top;

    public WXVContainer(float left, float top) {
        this.left = left;
        this.top = top;
    }

    /**
     * Fixed at construction here; Weex takes positions from layout.
     */
    public float getCSSLayoutTop() {
        return top;
    }

    public float getCSSLayoutLeft() {
        return left;
    }
}
