package com.peltera.NewestGps2013_Baidu_JM.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * On/off switch of the push settings screen, declared in its layout; the screen sets its state
 * and listens to its changes as for any compound button.
 */
public class CheckSwitchButton extends CheckBox {

	/**
	 * Only the two-argument constructor is declared, the one layout inflation calls.
	 */
	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
