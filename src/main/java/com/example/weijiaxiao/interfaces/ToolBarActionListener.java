/*
 * Callbacks for a toolbar's left and right actions, plus setters for its title, its side content
 * views and the visibility of each part.
 */
package com.example.weijiaxiao.interfaces;

import android.view.View;

public interface ToolBarActionListener {

    void onLeftAction(View view);

    void onRightAction(View view);

    void setToolBarTitle(String title);

    void changeLeftContent(View view);

    void changeRightContent(View view);

    void setToolBarTitleVisibility(int visibility);

    void setLeftLayoutVisibility(int visibility);

    void setRightLayoutVisibility(int visibility);
}
