/*
 * Callback for sent-gift events, delivered by BaseAppLication.
 */
package com.torteren.secondmoveliveproject.base;

import com.torteren.secondmoveliveproject.bean.SendGiftEvent;

public interface OnGiftEvent {
    void onGiftEvent(SendGiftEvent msg);
}
