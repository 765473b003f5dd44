package com.example.weijiaxiao.im;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.example.weijiaxiao.WjxApp;

import testsupport.ServerTestBase;

/** Signing in to the chat service as the seeded users, and reading list rows. */
abstract class ChatTestBase extends ServerTestBase {

    static final String TEACHER = "13800000001";
    static final String FATHER = "13900000001";
    static final String MOTHER = "13900000002";

    /** The sign-in's chat login with the user's mobile, and its saved mobile. */
    static void signIn(String mobile) {
        WjxApp.getWjxApp().setPhoneNum(mobile);
        // Nothing here waits for or checks the login result.
        JMessageClient.login(mobile, "", new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
            }
        });
    }

    /** A text message written by FROM to TO on FROM's own device, not sent yet. */
    static Message written(String from, String to, String text) {
        signIn(from);
        // Reuses FROM's existing conversation with TO if there is one, so repeated messages land
        // in the same conversation.
        Conversation conv = JMessageClient.getSingleConversation(to, "");
        return (conv != null ? conv : Conversation.createSingleConversation(to, "")).createSendTextMessage(text);
    }

    /** Lays the list out and returns its row at position. */
    static View row(RecyclerView list, int position) {
        // RecyclerView makes its child views only during layout, so the list is measured and laid
        // out at a fixed 480 by 1600 first. getChildAt counts laid-out children, which matches the
        // adapter position only while the list is not scrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(position);
    }

    /**
     * The view under id must be a TextView.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
