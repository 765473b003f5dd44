/*
 * Maps numeric vehicle codes to localized strings and drawable resource IDs for display. returnStr
 * picks a string resource from a category key ("acc", "state", "status" or "notificationType") and
 * an integer code. Four icon methods pick a drawable from an online code in name and a terType
 * key; returnBatteryIcon sorts a 0 to 100 level into six images. Except for the battery method,
 * results pass through instance fields that keep their last value. So a code or key that no branch
 * matches returns whatever an earlier call on the same instance left there.
 */
package com.peltera.NewestGps2013_Baidu_JM.util;

import android.content.Context;
import android.content.res.Resources;

import com.peltera.NewestGps2013_Baidu_JM.R;

/**
 * Needs no setup. Every method except returnBatteryIcon writes its result into a field before
 * returning it. A call therefore returns its own value only if no other call on the same instance
 * runs between the write and the return.
 */
public class CaseData {

	/**
	 * Reassigned from the caller's Context at the start of each method except returnBatteryIcon;
	 * only returnStr reads it.
	 */
	private Resources resources;
	/**
	 * toastStr is shared by the "acc" and "state" categories, statusStr by "status", and
	 * warmStatusStr by "notificationType". All start empty. Only the notificationType default
	 * resets one, so an unmatched code in the other categories reuses the text of an earlier call.
	 */
	private String toastStr = "";
	private String statusStr = "";
	private String warmStatusStr = "";
	/**
	 * Holds the value that returnStr hands back. It keeps the last result when type matches no
	 * category: returnStr(ctx, "other", 1) after a "status" call returns that status text.
	 */
	private String returnStr = "";
	/**
	 * Shared result of all four icon methods. It starts at 0, which is never a valid Android
	 * resource ID, and keeps the previous call's drawable whenever a method's branches match
	 * nothing.
	 */
	private int iconId;

	public CaseData() {
	}

	// 根据代码返回语言字符串
	public String returnStr(Context context, String type, int name) {
		// Text is looked up through the caller's Context, so it follows that Context's current
		// configuration. The four category checks are separate ifs, but their keys differ, so at
		// most one of them runs per call.
		resources = context.getResources();
		// 返回所对应的acc状态tips
		if (type.equals("acc")) {
			// Only acc codes 0, 1 and 2 have texts. Any other code leaves toastStr unchanged:
			// after a "state" 1001 call, acc code 5 returns the state_1001 text.
			switch (name) {
			case 0:
				// getText returns a CharSequence, and the String cast holds only for unstyled
				// string resources. Styled text comes back as a Spanned object, and the cast then
				// throws ClassCastException.
				toastStr = (String) resources.getText(R.string.acc_0);
				break;
			case 1:
				toastStr = (String) resources.getText(R.string.acc_1);
				break;
			case 2:
				toastStr = (String) resources.getText(R.string.acc_2);
				break;
			}
			returnStr = toastStr;
		}

		// 返回所对应的state状态tips
		if (type.equals("state")) {
			// Only the four codes 1001, 1002, 2001 and 2002 are mapped. An unmatched code falls
			// through to the previous toastStr, as in the acc block, which may hold an acc text.
			switch (name) {
			case 1001:
				toastStr = (String) resources.getText(R.string.state_1001);
				break;
			case 1002:
				toastStr = (String) resources.getText(R.string.state_1002);
				break;
			case 2001:
				toastStr = (String) resources.getText(R.string.state_2001);
				break;
			case 2002:
				toastStr = (String) resources.getText(R.string.state_2002);
				break;
			}
			returnStr = toastStr;
		}

		// 返回所对应的车辆状态tips
		if (type.equals("status")) {
			// Status codes 0 to 4 write statusStr, which is separate from toastStr. An unmatched
			// status code, such as 7, therefore returns the last status text rather than an acc or
			// state text.
			switch (name) {
			case 0:
				statusStr = (String) resources.getText(R.string.status_0);
				break;
			case 1:
				statusStr = (String) resources.getText(R.string.status_1);
				break;
			case 2:
				statusStr = (String) resources.getText(R.string.status_2);
				break;
			case 3:
				statusStr = (String) resources.getText(R.string.status_3);
				break;
			case 4:
				statusStr = (String) resources.getText(R.string.status_4);
				break;

			}
			returnStr = statusStr;
		}

		// 返回所对应的报警返回值文字
		if (type.equals("notificationType")) {
			// Alarm codes 1 to 23 each map to the warm_status resource with the same number; for
			// example, code 9 gives warm_status_9.
			switch (name) {
			case 1:
				warmStatusStr = (String) resources.getText(R.string.warm_status_1);
				break;
			case 2:
				warmStatusStr = (String) resources.getText(R.string.warm_status_2);
				break;
			case 3:
				warmStatusStr = (String) resources.getText(R.string.warm_status_3);
				break;
			case 4:
				warmStatusStr = (String) resources.getText(R.string.warm_status_4);
				break;
			case 5:
				warmStatusStr = (String) resources.getText(R.string.warm_status_5);
				break;
			case 6:
				warmStatusStr = (String) resources.getText(R.string.warm_status_6);
				break;
			case 7:
				warmStatusStr = (String) resources.getText(R.string.warm_status_7);
				break;
			case 8:
				warmStatusStr = (String) resources.getText(R.string.warm_status_8);
				break;
			case 9:
				warmStatusStr = (String) resources.getText(R.string.warm_status_9);
				break;
			case 10:
				warmStatusStr = (String) resources.getText(R.string.warm_status_10);
				break;
			case 11:
				warmStatusStr = (String) resources.getText(R.string.warm_status_11);
				break;
			case 12:
				warmStatusStr = (String) resources.getText(R.string.warm_status_12);
				break;
			case 13:
				warmStatusStr = (String) resources.getText(R.string.warm_status_13);
				break;
			case 14:
				warmStatusStr = (String) resources.getText(R.string.warm_status_14);
				break;
			case 15:
				warmStatusStr = (String) resources.getText(R.string.warm_status_15);
				break;
			case 16:
				warmStatusStr = (String) resources.getText(R.string.warm_status_16);
				break;
			case 17:
				warmStatusStr = (String) resources.getText(R.string.warm_status_17);
				break;
			case 18:
				warmStatusStr = (String) resources.getText(R.string.warm_status_18);
				break;
			case 19:
				warmStatusStr = (String) resources.getText(R.string.warm_status_19);
				break;
			case 20:
				warmStatusStr = (String) resources.getText(R.string.warm_status_20);
				break;
			case 21:
				warmStatusStr = (String) resources.getText(R.string.warm_status_21);
				break;
			case 22:
				warmStatusStr = (String) resources.getText(R.string.warm_status_22);
				break;
			case 23:
				warmStatusStr = (String) resources.getText(R.string.warm_status_23);
				break;

			// Unlike the other categories, an unknown alarm code resets the field to the empty
			// string. Code 0 or 24 returns "" rather than an earlier alarm text.
			default:
				warmStatusStr = "";
				break;
			}
			returnStr = warmStatusStr;
		}

		// On a fresh instance, an unknown type returns the initial "". type must not be null,
		// because type.equals throws NullPointerException before any return.
		return returnStr;
	}

	// 返回所对应设备列表里的状态图标
	public int returnDeviceListIconInt(Context context, String type,
			String status, String terType, int name) {
		// Chooses a device-list icon from name and terType whenever type is "icon".
		resources = context.getResources();
		// Any type other than "icon" skips every branch and returns the previous iconId, which is
		// 0 on a fresh instance.
		if (type.equals("icon")) {
			// Codes 0, 3 and 4 share the offline image, code 1 gets the moving image and code 2
			// the static image. Any other code, such as 5 or -1, leaves iconId as it was.
			if (name == 3 || name == 0 || name == 4) {
				// Only the exact string "23" picks the motorcycle drawables; every other terType,
				// including "23_90", gets the car drawables. terType must be non-null once type is
				// "icon", or equals throws NullPointerException.
				if (terType.equals("23")) {
					iconId = R.drawable.motorcycleofflineimage;
				} else {
					iconId = R.drawable.carofflineimage;
				}
			} else if (name == 1) {
				if (terType.equals("23")) {
					iconId = R.drawable.motorcyclemovingimage;
				} else {
					iconId = R.drawable.carmovingimage;
				}
			} else if (name == 2) {
				if (terType.equals("23")) {
					iconId = R.drawable.motorcyclestaticimage;
				} else {
					iconId = R.drawable.carstaticimage;
				}
			}
		}

		return iconId;
	}

	// 返回所对应的多车列表里的状态图标
	public int returnManyCarIconInt(Context context, String type,
			String status, String terType, int name) {
		// Chooses a multi-vehicle list icon with just two states, online and offline, split by
		// name and then by terType "23".
		resources = context.getResources();
		if (type.equals("icon")) {
			// Only codes 1 and 2 count as online. Every other code, including 0, 3, 4 and
			// negatives, falls to the offline images, so this method always sets iconId once type
			// is "icon".
			if (name == 1 || name == 2) {
				if (terType.equals("23")) {
					iconId = R.drawable.onlinemotorcycle;
				} else {
					iconId = R.drawable.onlinegeneralcar;
				}
			} else {
				if (terType.equals("23")) {
					iconId = R.drawable.offlinemotorcycle;
				} else {
					iconId = R.drawable.offlinegeneralcar;
				}
			}
		}

		// Example: name 4 with terType "22" gives offlinegeneralcar, and name 1 with "23" gives
		// onlinemotorcycle.
		return iconId;
	}

	// 根据车型与方向返回所对应的状态图标
	public int returnIconInt(Context context, String type, String status,
			String terType, int name) {
		// terType here is a type code, optionally followed by "_" and one of eight values from 0
		// to 315 in steps of 45. Each listed key maps to the drawable carrying the same code and
		// suffix.
		resources = context.getResources();
		if (type.equals("icon")) {
			// Codes 0, 3 and 4 use the offline_ drawables; any other code uses the car_ drawables.
			if (name == 3 || name == 0 || name == 4) {
				// The ifs are not chained, but equals matches at most one key, so their order does
				// not change the result. A key that is not listed, such as "27_30" or "28", leaves
				// iconId at its previous value.
				if (terType.equals("27")) {
					iconId = R.drawable.offline_27;
				}
				if (terType.equals("27_0")) {
					iconId = R.drawable.offline_27_0;
				}
				if (terType.equals("27_45")) {
					iconId = R.drawable.offline_27_45;
				}
				if (terType.equals("27_90")) {
					iconId = R.drawable.offline_27_90;
				}
				if (terType.equals("27_135")) {
					iconId = R.drawable.offline_27_135;
				}
				if (terType.equals("27_180")) {
					iconId = R.drawable.offline_27_180;
				}
				if (terType.equals("27_225")) {
					iconId = R.drawable.offline_27_225;
				}
				if (terType.equals("27_270")) {
					iconId = R.drawable.offline_27_270;
				}
				if (terType.equals("27_315")) {
					iconId = R.drawable.offline_27_315;
				}

				if (terType.equals("26")) {
					iconId = R.drawable.offline_26;
				}
				if (terType.equals("26_0")) {
					iconId = R.drawable.offline_26_0;
				}
				if (terType.equals("26_45")) {
					iconId = R.drawable.offline_26_45;
				}
				if (terType.equals("26_90")) {
					iconId = R.drawable.offline_26_90;
				}
				if (terType.equals("26_135")) {
					iconId = R.drawable.offline_26_135;
				}
				if (terType.equals("26_180")) {
					iconId = R.drawable.offline_26_180;
				}
				if (terType.equals("26_225")) {
					iconId = R.drawable.offline_26_225;
				}
				if (terType.equals("26_270")) {
					iconId = R.drawable.offline_26_270;
				}
				if (terType.equals("26_315")) {
					iconId = R.drawable.offline_26_315;
				}

				if (terType.equals("25")) {
					iconId = R.drawable.offline_25;
				}
				if (terType.equals("25_0")) {
					iconId = R.drawable.offline_25_0;
				}
				if (terType.equals("25_45")) {
					iconId = R.drawable.offline_25_45;
				}
				if (terType.equals("25_90")) {
					iconId = R.drawable.offline_25_90;
				}
				if (terType.equals("25_135")) {
					iconId = R.drawable.offline_25_135;
				}
				if (terType.equals("25_180")) {
					iconId = R.drawable.offline_25_180;
				}
				if (terType.equals("25_225")) {
					iconId = R.drawable.offline_25_225;
				}
				if (terType.equals("25_270")) {
					iconId = R.drawable.offline_25_270;
				}
				if (terType.equals("25_315")) {
					iconId = R.drawable.offline_25_315;
				}

				if (terType.equals("24")) {
					iconId = R.drawable.offline_24;
				}
				if (terType.equals("24_0")) {
					iconId = R.drawable.offline_24_0;
				}
				if (terType.equals("24_45")) {
					iconId = R.drawable.offline_24_45;
				}
				if (terType.equals("24_90")) {
					iconId = R.drawable.offline_24_90;
				}
				if (terType.equals("24_135")) {
					iconId = R.drawable.offline_24_135;
				}
				if (terType.equals("24_180")) {
					iconId = R.drawable.offline_24_180;
				}
				if (terType.equals("24_225")) {
					iconId = R.drawable.offline_24_225;
				}
				if (terType.equals("24_270")) {
					iconId = R.drawable.offline_24_270;
				}
				if (terType.equals("24_315")) {
					iconId = R.drawable.offline_24_315;
				}

				if (terType.equals("23")) {
					iconId = R.drawable.offline_23;
				}
				if (terType.equals("23_0")) {
					iconId = R.drawable.offline_23_0;
				}
				if (terType.equals("23_45")) {
					iconId = R.drawable.offline_23_45;
				}
				if (terType.equals("23_90")) {
					iconId = R.drawable.offline_23_90;
				}
				if (terType.equals("23_135")) {
					iconId = R.drawable.offline_23_135;
				}
				if (terType.equals("23_180")) {
					iconId = R.drawable.offline_23_180;
				}
				if (terType.equals("23_225")) {
					iconId = R.drawable.offline_23_225;
				}
				if (terType.equals("23_270")) {
					iconId = R.drawable.offline_23_270;
				}
				if (terType.equals("23_315")) {
					iconId = R.drawable.offline_23_315;
				}

				// The offline keys stop at 22. A "21" key with an offline code matches nothing
				// here and returns the previous iconId, while the car_ branch below does map it.
				if (terType.equals("22")) {
					iconId = R.drawable.offline_22;
				}
				if (terType.equals("22_0")) {
					iconId = R.drawable.offline_22_0;
				}
				if (terType.equals("22_45")) {
					iconId = R.drawable.offline_22_45;
				}
				if (terType.equals("22_90")) {
					iconId = R.drawable.offline_22_90;
				}
				if (terType.equals("22_135")) {
					iconId = R.drawable.offline_22_135;
				}
				if (terType.equals("22_180")) {
					iconId = R.drawable.offline_22_180;
				}
				if (terType.equals("22_225")) {
					iconId = R.drawable.offline_22_225;
				}
				if (terType.equals("22_270")) {
					iconId = R.drawable.offline_22_270;
				}
				if (terType.equals("22_315")) {
					iconId = R.drawable.offline_22_315;
				}

			} else {
				// Non-offline codes map each key from 21 to 27 to the car_ drawable with the same
				// code and suffix.
				if (terType.equals("27")) {
					iconId = R.drawable.car_27;
				}
				if (terType.equals("27_0")) {
					iconId = R.drawable.car_27_0;
				}
				if (terType.equals("27_45")) {
					iconId = R.drawable.car_27_45;
				}
				if (terType.equals("27_90")) {
					iconId = R.drawable.car_27_90;
				}
				if (terType.equals("27_135")) {
					iconId = R.drawable.car_27_135;
				}
				if (terType.equals("27_180")) {
					iconId = R.drawable.car_27_180;
				}
				if (terType.equals("27_225")) {
					iconId = R.drawable.car_27_225;
				}
				if (terType.equals("27_270")) {
					iconId = R.drawable.car_27_270;
				}
				if (terType.equals("27_315")) {
					iconId = R.drawable.car_27_315;
				}

				if (terType.equals("26")) {
					iconId = R.drawable.car_26;
				}
				if (terType.equals("26_0")) {
					iconId = R.drawable.car_26_0;
				}
				if (terType.equals("26_45")) {
					iconId = R.drawable.car_26_45;
				}
				if (terType.equals("26_90")) {
					iconId = R.drawable.car_26_90;
				}
				if (terType.equals("26_135")) {
					iconId = R.drawable.car_26_135;
				}
				if (terType.equals("26_180")) {
					iconId = R.drawable.car_26_180;
				}
				if (terType.equals("26_225")) {
					iconId = R.drawable.car_26_225;
				}
				if (terType.equals("26_270")) {
					iconId = R.drawable.car_26_270;
				}
				if (terType.equals("26_315")) {
					iconId = R.drawable.car_26_315;
				}

				if (terType.equals("25")) {
					iconId = R.drawable.car_25;
				}

				if (terType.equals("25")) {
					iconId = R.drawable.car_25;
				}
				if (terType.equals("25_0")) {
					iconId = R.drawable.car_25_0;
				}
				if (terType.equals("25_45")) {
					iconId = R.drawable.car_25_45;
				}
				if (terType.equals("25_90")) {
					iconId = R.drawable.car_25_90;
				}
				if (terType.equals("25_135")) {
					iconId = R.drawable.car_25_135;
				}
				if (terType.equals("25_180")) {
					iconId = R.drawable.car_25_180;
				}
				if (terType.equals("25_225")) {
					iconId = R.drawable.car_25_225;
				}
				if (terType.equals("25_270")) {
					iconId = R.drawable.car_25_270;
				}
				if (terType.equals("25_315")) {
					iconId = R.drawable.car_25_315;
				}

				if (terType.equals("24")) {
					iconId = R.drawable.car_24;
				}
				if (terType.equals("24_0")) {
					iconId = R.drawable.car_24_0;
				}
				if (terType.equals("24_45")) {
					iconId = R.drawable.car_24_45;
				}
				if (terType.equals("24_90")) {
					iconId = R.drawable.car_24_90;
				}
				if (terType.equals("24_135")) {
					iconId = R.drawable.car_24_135;
				}
				if (terType.equals("24_180")) {
					iconId = R.drawable.car_24_180;
				}
				if (terType.equals("24_225")) {
					iconId = R.drawable.car_24_225;
				}
				if (terType.equals("24_270")) {
					iconId = R.drawable.car_24_270;
				}
				if (terType.equals("24_315")) {
					iconId = R.drawable.car_24_315;
				}

				if (terType.equals("23")) {
					iconId = R.drawable.car_23;
				}
				if (terType.equals("23_0")) {
					iconId = R.drawable.car_23_0;
				}
				if (terType.equals("23_45")) {
					iconId = R.drawable.car_23_45;
				}
				if (terType.equals("23_90")) {
					iconId = R.drawable.car_23_90;
				}
				if (terType.equals("23_135")) {
					iconId = R.drawable.car_23_135;
				}
				if (terType.equals("23_180")) {
					iconId = R.drawable.car_23_180;
				}
				if (terType.equals("23_225")) {
					iconId = R.drawable.car_23_225;
				}
				if (terType.equals("23_270")) {
					iconId = R.drawable.car_23_270;
				}
				if (terType.equals("23_315")) {
					iconId = R.drawable.car_23_315;
				}

				if (terType.equals("22")) {
					iconId = R.drawable.car_22;
				}
				if (terType.equals("22_0")) {
					iconId = R.drawable.car_22_0;
				}
				if (terType.equals("22_45")) {
					iconId = R.drawable.car_22_45;
				}
				if (terType.equals("22_90")) {
					iconId = R.drawable.car_22_90;
				}
				if (terType.equals("22_135")) {
					iconId = R.drawable.car_22_135;
				}
				if (terType.equals("22_180")) {
					iconId = R.drawable.car_22_180;
				}
				if (terType.equals("22_225")) {
					iconId = R.drawable.car_22_225;
				}
				if (terType.equals("22_270")) {
					iconId = R.drawable.car_22_270;
				}
				if (terType.equals("22_315")) {
					iconId = R.drawable.car_22_315;
				}

				// Code 21 and its suffixed keys are listed only in this branch.
				if (terType.equals("21")) {
					iconId = R.drawable.car_21;
				}
				if (terType.equals("21_0")) {
					iconId = R.drawable.car_21_0;
				}
				if (terType.equals("21_45")) {
					iconId = R.drawable.car_21_45;
				}
				if (terType.equals("21_90")) {
					iconId = R.drawable.car_21_90;
				}
				if (terType.equals("21_135")) {
					iconId = R.drawable.car_21_135;
				}
				if (terType.equals("21_180")) {
					iconId = R.drawable.car_21_180;
				}
				if (terType.equals("21_225")) {
					iconId = R.drawable.car_21_225;
				}
				if (terType.equals("21_270")) {
					iconId = R.drawable.car_21_270;
				}
				if (terType.equals("21_315")) {
					iconId = R.drawable.car_21_315;
				}
			}
		}

		// Example: name 1 with "24_135" returns car_24_135, and name 0 with "24_135" returns
		// offline_24_135.
		return iconId;
	}

	// 返回所对应的跟踪界面汽车的状态图标
	public int returnTrackingIconInt(Context context, String type,
			String status, String terType, int name) {
		// Uses the same key scheme and offline test as returnIconInt, but with the _xx drawables.
		// Most keys collapse onto the 27 set, so the image mostly depends on the suffix rather
		// than the type code.
		resources = context.getResources();
		if (type.equals("icon")) {
			if (name == 3 || name == 0 || name == 4) {
				// Bare offline keys keep their own offline drawables, the same ones returnIconInt
				// returns. Every suffixed offline key maps to the offline_27 drawable with that
				// suffix.
				if (terType.equals("27")) {
					iconId = R.drawable.offline_27;
				}
				if (terType.equals("27_0")) {
					iconId = R.drawable.offline_27_0_xx;
				}
				if (terType.equals("27_45")) {
					iconId = R.drawable.offline_27_45_xx;
				}
				if (terType.equals("27_90")) {
					iconId = R.drawable.offline_27_90_xx;
				}
				if (terType.equals("27_135")) {
					iconId = R.drawable.offline_27_135_xx;
				}
				if (terType.equals("27_180")) {
					iconId = R.drawable.offline_27_180_xx;
				}
				if (terType.equals("27_225")) {
					iconId = R.drawable.offline_27_225_xx;
				}
				if (terType.equals("27_270")) {
					iconId = R.drawable.offline_27_270_xx;
				}
				if (terType.equals("27_315")) {
					iconId = R.drawable.offline_27_315_xx;
				}

				if (terType.equals("26")) {
					iconId = R.drawable.offline_26;
				}
				// Example: "26_0" and "22_0" both give offline_27_0_xx, the same as "27_0".
				if (terType.equals("26_0")) {
					iconId = R.drawable.offline_27_0_xx;
				}
				if (terType.equals("26_45")) {
					iconId = R.drawable.offline_27_45_xx;
				}
				if (terType.equals("26_90")) {
					iconId = R.drawable.offline_27_90_xx;
				}
				if (terType.equals("26_135")) {
					iconId = R.drawable.offline_27_135_xx;
				}
				if (terType.equals("26_180")) {
					iconId = R.drawable.offline_27_180_xx;
				}
				if (terType.equals("26_225")) {
					iconId = R.drawable.offline_27_225_xx;
				}
				if (terType.equals("26_270")) {
					iconId = R.drawable.offline_27_270_xx;
				}
				if (terType.equals("26_315")) {
					iconId = R.drawable.offline_27_315_xx;
				}

				if (terType.equals("25")) {
					iconId = R.drawable.offline_25;
				}
				if (terType.equals("25_0")) {
					iconId = R.drawable.offline_27_0_xx;
				}
				if (terType.equals("25_45")) {
					iconId = R.drawable.offline_27_45_xx;
				}
				if (terType.equals("25_90")) {
					iconId = R.drawable.offline_27_90_xx;
				}
				if (terType.equals("25_135")) {
					iconId = R.drawable.offline_27_135_xx;
				}
				if (terType.equals("25_180")) {
					iconId = R.drawable.offline_27_180_xx;
				}
				if (terType.equals("25_225")) {
					iconId = R.drawable.offline_27_225_xx;
				}
				if (terType.equals("25_270")) {
					iconId = R.drawable.offline_27_270_xx;
				}
				if (terType.equals("25_315")) {
					iconId = R.drawable.offline_27_315_xx;
				}

				if (terType.equals("24")) {
					iconId = R.drawable.offline_24;
				}
				if (terType.equals("24_0")) {
					iconId = R.drawable.offline_27_0_xx;
				}
				if (terType.equals("24_45")) {
					iconId = R.drawable.offline_27_45_xx;
				}
				if (terType.equals("24_90")) {
					iconId = R.drawable.offline_27_90_xx;
				}
				if (terType.equals("24_135")) {
					iconId = R.drawable.offline_27_135_xx;
				}
				if (terType.equals("24_180")) {
					iconId = R.drawable.offline_27_180_xx;
				}
				if (terType.equals("24_225")) {
					iconId = R.drawable.offline_27_225_xx;
				}
				if (terType.equals("24_270")) {
					iconId = R.drawable.offline_27_270_xx;
				}
				if (terType.equals("24_315")) {
					iconId = R.drawable.offline_27_315_xx;
				}

				if (terType.equals("23")) {
					iconId = R.drawable.offline_23;
				}
				if (terType.equals("23_0")) {
					iconId = R.drawable.offline_27_0_xx;
				}
				if (terType.equals("23_45")) {
					iconId = R.drawable.offline_27_45_xx;
				}
				if (terType.equals("23_90")) {
					iconId = R.drawable.offline_27_90_xx;
				}
				if (terType.equals("23_135")) {
					iconId = R.drawable.offline_27_135_xx;
				}
				if (terType.equals("23_180")) {
					iconId = R.drawable.offline_27_180_xx;
				}
				if (terType.equals("23_225")) {
					iconId = R.drawable.offline_27_225_xx;
				}
				if (terType.equals("23_270")) {
					iconId = R.drawable.offline_27_270_xx;
				}
				if (terType.equals("23_315")) {
					iconId = R.drawable.offline_27_315_xx;
				}

				// Bare "22" keeps offline_22, while "22_90" still gives offline_27_90_xx.
				if (terType.equals("22")) {
					iconId = R.drawable.offline_22;
				}
				if (terType.equals("22_0")) {
					iconId = R.drawable.offline_27_0_xx;
				}
				if (terType.equals("22_45")) {
					iconId = R.drawable.offline_27_45_xx;
				}
				if (terType.equals("22_90")) {
					iconId = R.drawable.offline_27_90_xx;
				}
				if (terType.equals("22_135")) {
					iconId = R.drawable.offline_27_135_xx;
				}
				if (terType.equals("22_180")) {
					iconId = R.drawable.offline_27_180_xx;
				}
				if (terType.equals("22_225")) {
					iconId = R.drawable.offline_27_225_xx;
				}
				if (terType.equals("22_270")) {
					iconId = R.drawable.offline_27_270_xx;
				}
				if (terType.equals("22_315")) {
					iconId = R.drawable.offline_27_315_xx;
				}

			} else {
				// Every key from 21 to 27 collapses onto the item_27 set here. A bare code gives
				// item_27_xx, and a suffixed key gives the item_27 drawable with the same suffix;
				// for example, "21_270" gives item_27_270_xx.
				if (terType.equals("27")) {
					iconId = R.drawable.item_27_xx;
				}
				if (terType.equals("27_0")) {
					iconId = R.drawable.item_27_0_xx;
				}
				if (terType.equals("27_45")) {
					iconId = R.drawable.item_27_45_xx;
				}
				if (terType.equals("27_90")) {
					iconId = R.drawable.item_27_90_xx;
				}
				if (terType.equals("27_135")) {
					iconId = R.drawable.item_27_135_xx;
				}
				if (terType.equals("27_180")) {
					iconId = R.drawable.item_27_180_xx;
				}
				if (terType.equals("27_225")) {
					iconId = R.drawable.item_27_225_xx;
				}
				if (terType.equals("27_270")) {
					iconId = R.drawable.item_27_270_xx;
				}
				if (terType.equals("27_315")) {
					iconId = R.drawable.item_27_315_xx;
				}

				if (terType.equals("26")) {
					iconId = R.drawable.item_27_xx;
				}
				if (terType.equals("26_0")) {
					iconId = R.drawable.item_27_0_xx;
				}
				if (terType.equals("26_45")) {
					iconId = R.drawable.item_27_45_xx;
				}
				if (terType.equals("26_90")) {
					iconId = R.drawable.item_27_90_xx;
				}
				if (terType.equals("26_135")) {
					iconId = R.drawable.item_27_135_xx;
				}
				if (terType.equals("26_180")) {
					iconId = R.drawable.item_27_180_xx;
				}
				if (terType.equals("26_225")) {
					iconId = R.drawable.item_27_225_xx;
				}
				if (terType.equals("26_270")) {
					iconId = R.drawable.item_27_270_xx;
				}
				if (terType.equals("26_315")) {
					iconId = R.drawable.item_27_315_xx;
				}

				if (terType.equals("25")) {
					iconId = R.drawable.item_27_xx;
				}
				if (terType.equals("25_0")) {
					iconId = R.drawable.item_27_0_xx;
				}
				if (terType.equals("25_45")) {
					iconId = R.drawable.item_27_45_xx;
				}
				if (terType.equals("25_90")) {
					iconId = R.drawable.item_27_90_xx;
				}
				if (terType.equals("25_135")) {
					iconId = R.drawable.item_27_135_xx;
				}
				if (terType.equals("25_180")) {
					iconId = R.drawable.item_27_180_xx;
				}
				if (terType.equals("25_225")) {
					iconId = R.drawable.item_27_225_xx;
				}
				if (terType.equals("25_270")) {
					iconId = R.drawable.item_27_270_xx;
				}
				if (terType.equals("25_315")) {
					iconId = R.drawable.item_27_315_xx;
				}

				if (terType.equals("24")) {
					iconId = R.drawable.item_27_xx;
				}
				if (terType.equals("24_0")) {
					iconId = R.drawable.item_27_0_xx;
				}
				if (terType.equals("24_45")) {
					iconId = R.drawable.item_27_45_xx;
				}
				if (terType.equals("24_90")) {
					iconId = R.drawable.item_27_90_xx;
				}
				if (terType.equals("24_135")) {
					iconId = R.drawable.item_27_135_xx;
				}
				if (terType.equals("24_180")) {
					iconId = R.drawable.item_27_180_xx;
				}
				if (terType.equals("24_225")) {
					iconId = R.drawable.item_27_225_xx;
				}
				if (terType.equals("24_270")) {
					iconId = R.drawable.item_27_270_xx;
				}
				if (terType.equals("24_315")) {
					iconId = R.drawable.item_27_315_xx;
				}

				if (terType.equals("23")) {
					iconId = R.drawable.item_27_xx;
				}
				if (terType.equals("23_0")) {
					iconId = R.drawable.item_27_0_xx;
				}
				if (terType.equals("23_45")) {
					iconId = R.drawable.item_27_45_xx;
				}
				if (terType.equals("23_90")) {
					iconId = R.drawable.item_27_90_xx;
				}
				if (terType.equals("23_135")) {
					iconId = R.drawable.item_27_135_xx;
				}
				if (terType.equals("23_180")) {
					iconId = R.drawable.item_27_180_xx;
				}
				if (terType.equals("23_225")) {
					iconId = R.drawable.item_27_225_xx;
				}
				if (terType.equals("23_270")) {
					iconId = R.drawable.item_27_270_xx;
				}
				if (terType.equals("23_315")) {
					iconId = R.drawable.item_27_315_xx;
				}

				if (terType.equals("22")) {
					iconId = R.drawable.item_27_xx;
				}
				if (terType.equals("22_0")) {
					iconId = R.drawable.item_27_0_xx;
				}
				if (terType.equals("22_45")) {
					iconId = R.drawable.item_27_45_xx;
				}
				if (terType.equals("22_90")) {
					iconId = R.drawable.item_27_90_xx;
				}
				if (terType.equals("22_135")) {
					iconId = R.drawable.item_27_135_xx;
				}
				if (terType.equals("22_180")) {
					iconId = R.drawable.item_27_180_xx;
				}
				if (terType.equals("22_225")) {
					iconId = R.drawable.item_27_225_xx;
				}
				if (terType.equals("22_270")) {
					iconId = R.drawable.item_27_270_xx;
				}
				if (terType.equals("22_315")) {
					iconId = R.drawable.item_27_315_xx;
				}

				// As in returnIconInt, code 21 is mapped only for non-offline codes; an offline
				// "21" returns the previous iconId.
				if (terType.equals("21")) {
					iconId = R.drawable.item_27_xx;
				}
				if (terType.equals("21_0")) {
					iconId = R.drawable.item_27_0_xx;
				}
				if (terType.equals("21_45")) {
					iconId = R.drawable.item_27_45_xx;
				}
				if (terType.equals("21_90")) {
					iconId = R.drawable.item_27_90_xx;
				}
				if (terType.equals("21_135")) {
					iconId = R.drawable.item_27_135_xx;
				}
				if (terType.equals("21_180")) {
					iconId = R.drawable.item_27_180_xx;
				}
				if (terType.equals("21_225")) {
					iconId = R.drawable.item_27_225_xx;
				}
				if (terType.equals("21_270")) {
					iconId = R.drawable.item_27_270_xx;
				}
				if (terType.equals("21_315")) {
					iconId = R.drawable.item_27_315_xx;
				}
			}
		}

		// Unlisted keys and a type other than "icon" both return the last value of the shared
		// iconId field, or 0 on a fresh instance.
		return iconId;
	}

	// 返回所对应的电池图标
	public int returnBatteryIcon(int name) {
		// Starts at battery_0, so values below 0 or above 100 fall through every branch and keep
		// it; for example, 150 gives battery_0.
		int batteryIcon = R.drawable.battery_0;
		// Buckets: 0 gives battery_0, 1 to 25 battery_1, 26 to 50 battery_2, 51 to 75 battery_3,
		// 76 to 99 battery_4, and exactly 100 battery_5. For example, 60 passes the first three
		// tests, lands in 51 to 75 and gives battery_3.
		if (name == 0) {
			batteryIcon = R.drawable.battery_0;
		} else if (name == 100) {
			batteryIcon = R.drawable.battery_5;
		} else if (name > 0 && name <= 25) {
			batteryIcon = R.drawable.battery_1;
		} else if (name > 25 && name <= 50) {
			batteryIcon = R.drawable.battery_2;
		} else if (name > 50 && name <= 75) {
			batteryIcon = R.drawable.battery_3;
		} else if (name > 75 && name < 100) {
			batteryIcon = R.drawable.battery_4;
		}

		// Uses only a local variable, so unlike the other methods its result never depends on
		// earlier calls.
		return batteryIcon;
	}

}
