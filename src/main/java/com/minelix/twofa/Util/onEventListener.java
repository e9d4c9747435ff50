/*
 * Callback that delivers a single position index when an event occurs.
 */
package com.minelix.twofa.Util;

public interface onEventListener {
    void someEvent(int position);
}
