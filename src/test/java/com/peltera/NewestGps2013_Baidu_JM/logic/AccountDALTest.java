/*
 * Calls the account data-access classes against the stub GPS server: adding a device to a user by
 * IMEI, listing a user's devices, and finding the parent user of a device. Each call returns only
 * after it has finished and keeps its outcome in the object, which the test reads straight away
 * through returnState and the other return methods, without waiting.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.GetParentUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class AccountDALTest extends ServerTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aFreeDeviceJoinsAUsersListOnceAndAnUnknownOneNever() {
        AddDeviceToUserDAL add = new AddDeviceToUserDAL();
        add.getAddDeviceToUserData(app, 2002, "868120000000009");
        // State 0 means the free device was added to user 2002.
        assertEquals(0, add.returnState());
        DeviceDAL devices = new DeviceDAL();
        devices.getDeviceData(app, 2002, 0, true);
        // After the add, user 2002's list holds three devices.
        assertEquals(3, devices.returnDeviceList().size());

        add.getAddDeviceToUserData(app, 2001, "868120000000009");
        // The same IMEI now belongs to user 2002, so adding it to 2001 gives state 1004, not 0.
        assertEquals(1004, add.returnState());
        add.getAddDeviceToUserData(app, 2001, "868120000000099");
        // An IMEI the server does not know gives state 1001.
        assertEquals(1001, add.returnState());
    }

    @Test
    public void parentUserOfADeviceIsTheUserItBelongsTo() {
        GetParentUserDAL dal = new GetParentUserDAL();
        // Asks for the parent user of device 3001. A state of 0 means the parent model was filled.
        dal.getGetParentUserDAL(app, 3001, 1);
        assertEquals(0, dal.returnState());
        GetParentUserModel parent = dal.returnGetParentUserModel();
        assertEquals("zhangjia", parent.UserName);
        assertEquals("张家", parent.FirstName);
    }
}
