// Stands in for the push SDK's message: its custom text.
package com.umeng.message.entity;

public class UMessage {
    public String custom;
}
