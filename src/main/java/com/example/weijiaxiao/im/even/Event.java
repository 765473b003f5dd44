package com.example.weijiaxiao.im.even;

import cn.jpush.im.android.api.model.Conversation;

/**
 * A change of a conversation, posted on EventBus for the conversation list: a new one, a deleted
 * one, or the draft left in its input box.
 */
public class Event {

    private final EventType type;
    private final Conversation conversation;
    private final String draft;

    /**
     * Copies the builder's fields; an event does not change after build.
     */
    private Event(Builder builder) {
        type = builder.type;
        conversation = builder.conversation;
        draft = builder.draft;
    }

    public EventType getType() {
        return type;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public String getDraft() {
        return draft;
    }

    public static class Builder {
        private EventType type;
        private Conversation conversation;
        private String draft;

        public Builder setType(EventType type) {
            this.type = type;
            return this;
        }

        public Builder setConversation(Conversation conversation) {
            this.conversation = conversation;
            return this;
        }

        public Builder setDraft(String draft) {
            this.draft = draft;
            return this;
        }

        /**
         * Unset fields stay null; for example, a createConversation event carries no draft.
         */
        public Event build() {
            return new Event(this);
        }
    }
}
