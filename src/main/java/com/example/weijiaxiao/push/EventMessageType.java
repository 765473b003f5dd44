package com.example.weijiaxiao.push;

/**
 * Events posted on the EventBus by the push service.
 */
public enum EventMessageType {
    /** new notices, homework, comments or attendance were marked for the home screen */
    MARKHINTPUSH
}
