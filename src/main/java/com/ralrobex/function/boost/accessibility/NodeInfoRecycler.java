/*
 * Wraps AccessibilityNodeInfo.recycle() so that passing the same node object again, or passing
 * null, does nothing. A node recycled twice would throw.
 */
package com.ralrobex.function.boost.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Recycles each node once, however often it is handed in.
 */
public class NodeInfoRecycler {
    /**
     * Identity, not equals, decides what counts as a repeat, so two distinct nodes that compare
     * equal are both recycled.
     */
    private final Set<AccessibilityNodeInfo> mRecycled = Collections.newSetFromMap(new IdentityHashMap<>());

    public void recycle(AccessibilityNodeInfo node) {
        if (node != null && mRecycled.add(node)) {
            node.recycle();
        }
    }
}
