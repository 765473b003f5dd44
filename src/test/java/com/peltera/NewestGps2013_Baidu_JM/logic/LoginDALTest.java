/*
 * Signs in through LoginDAL against the stub GPS server as a user by name and as a device by IMEI,
 * with the last argument choosing the kind (0 and 1 in these tests). The call finishes before it
 * returns, and the outcome is read back through returnState, returnLoginType and the matching
 * model getter.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import static org.junit.Assert.assertEquals;

import com.peltera.NewestGps2013_Baidu_JM.model.DeviceInfoModel;
import com.peltera.NewestGps2013_Baidu_JM.model.UserInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class LoginDALTest extends ServerTestBase {

    @Test
    public void userSignsInWithTheRightPasswordAndIsRefusedWithAWrongOne() {
        LoginDAL dal = new LoginDAL();
        dal.getLoginData(RuntimeEnvironment.getApplication(), "shiyan", "123456", 0);
        assertEquals(0, dal.returnState());
        // The login type read back matches the 0 passed in for a user sign-in.
        assertEquals(0, dal.returnLoginType());
        UserInfoModel user = dal.returnUserModel();
        assertEquals(2001, user.userID);
        assertEquals("实验小学", user.userName);

        // The same object is reused, and the wrong password sets state 1002.
        dal.getLoginData(RuntimeEnvironment.getApplication(), "shiyan", "wrong", 0);
        assertEquals(1002, dal.returnState());
    }

    @Test
    public void deviceSignsInByItsImei() {
        LoginDAL dal = new LoginDAL();
        // A device signs in with its IMEI as the name and kind 1, and it is read back through
        // returnDeviceModel instead of returnUserModel.
        dal.getLoginData(RuntimeEnvironment.getApplication(), "868120000000001", "123456", 1);
        assertEquals(0, dal.returnState());
        assertEquals(1, dal.returnLoginType());
        DeviceInfoModel device = dal.returnDeviceModel();
        assertEquals(3001, device.deviceID);
        assertEquals("张小明", device.deviceName);
    }
}
