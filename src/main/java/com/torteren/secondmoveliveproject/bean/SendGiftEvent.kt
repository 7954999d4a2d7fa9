package com.torteren.secondmoveliveproject.bean

/** A gift sent, passed to every OnGiftEvent by BaseAppLication.notifyGiftEvent. */
class SendGiftEvent
