/*
 * Declares an app-owned subclass of the push SDK's JCommonService, adding no behavior.
 */
package com.example.weijiaxiao.im;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {

}
