package com.example.weijiaxiao.im.even;

/**
 * What an {@link Event} tells the conversation list.
 */
public enum EventType {
    createConversation,
    deleteConversation,
    /**
     * Only draft events carry text; the other two carry just the conversation.
     */
    draft
}
