/*
 * Walks the parent's shop and order screens against the school server. It covers the package
 * offered for a child and how mallstatus closes the shop or skips the identity form. It follows
 * the identity form with three photos up to a payment that cannot start without WeChat, and the
 * order model's checks on fee and on paid orders. It also covers the order list with its pay-again
 * and details screens, and a teacher's view of who ordered. Screens are chained by next, which
 * checks the class of the intent the previous screen started and then opens it.
 */
package com.example.weijiaxiao.ui;

import static com.example.weijiaxiao.ui.StuCommentTest.row;
import static com.example.weijiaxiao.ui.StuCommentTest.tap;
import static com.example.weijiaxiao.ui.StuCommentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.mvp.contract.ChoicePayContract;
import com.example.weijiaxiao.mvp.model.modelImp.ChoiceModelImp;
import com.example.weijiaxiao.ui.payui.ChoicePayActivity;
import com.example.weijiaxiao.ui.payui.GoOnPayActivity;
import com.example.weijiaxiao.ui.payui.OrderDetailsActivity;
import com.example.weijiaxiao.ui.payui.OrderInfoActivity;
import com.example.weijiaxiao.ui.payui.OrderListActivity;
import com.example.weijiaxiao.ui.payui.PostInfoActivity;
import com.example.weijiaxiao.ui.payui.WjxShopActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServers;
import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class ShopTest extends ServerTestBase {

    /** Parent 300001 signed in; the home screen hands on the child. */
    @Before
    public void signIn() {
        WjxApp.getWjxApp().setUserID("300001");
    }

    /**
     * The child carries school, class and the names that the shop prints in its price line.
     */
    private static StudentBean child() {
        StudentBean child = new StudentBean("500001", "张小明");
        child.setSchoolid("468243");
        child.setClassid("101");
        child.setClassname("一年级 1班");
        child.setSchoolname("实验小学");
        return child;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * Fails at once if the last started screen is not of the expected class, before trying to open
     * it.
     */
    private static <T extends Activity> T next(Activity caller, Class<T> type) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private static String shown(Activity screen, int id) {
        // text takes a View, so the window's decor view is the root that is searched for id.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static JsonObject school() {
        // This is the JSON object the server answers from. Editing it changes what the next
        // request sees.
        return StubServers.school().state().getAsJsonObject("school");
    }

    private static WjxShopActivity shop() {
        WjxShopActivity shop = open(WjxShopActivity.class, new Intent().putExtra("studentBean", child()));
        // The shop ends with either the package layout shown when open or the hint layout shown
        // when closed. Waiting for either covers both.
        waitFor(() -> shop.findViewById(R.id.shopLayout).getVisibility() == View.VISIBLE
                || shop.findViewById(R.id.hintLayout).getVisibility() == View.VISIBLE);
        return shop;
    }

    @Test
    public void theShopShowsTheSchoolsPackageForTheChild() {
        WjxShopActivity shop = shop();
        assertEquals("安心星套餐", shown(shop, R.id.taoCanName));
        assertEquals("¥199.0元/年", shown(shop, R.id.price));
        // The line joins the child's name, the class name and the price.
        assertEquals("张小明 一年级 1班   ¥199.0元/年", shown(shop, R.id.stuAndPriceInfo));
        assertEquals(3, ((ListView) shop.findViewById(R.id.items)).getAdapter().getCount());
        assertEquals(1, ((RecyclerView) shop.findViewById(R.id.giveContent)).getAdapter().getItemCount());
        // With the starting mall status, the buy button leads to the real-name form.
        shop.surePay(null);
        assertEquals(PostInfoActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMallStatusClosesTheShopOrSkipsTheRealNameDetails() {
        // mallstatus 0 shows the closed hint. Status 2 opens the shop but sends buy straight to
        // the order preview, skipping PostInfoActivity.
        school().addProperty("mallstatus", 0);
        assertEquals("暂未开放", shown(shop(), R.id.hintText));
        school().addProperty("mallstatus", 2);
        WjxShopActivity shop = shop();
        shop.surePay(null);
        OrderInfoActivity preview = next(shop, OrderInfoActivity.class);
        // With the form skipped, the preview's price line has no name or class, only a leading
        // space before the price.
        assertEquals(" ¥199.0元/年", shown(preview, R.id.stuAndPriceInfo));
    }

    private static void photo(PostInfoActivity form, int slot, String name) throws Exception {
        // The slot tap opens a popup. Choosing a local picture starts a picker for a result, which
        // is answered with the Uri of a JPEG file.
        form.findViewById(slot).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pick_localPic).performClick();
        File file = new File(form.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Compressing a 64 by 40 bitmap gives the file real JPEG content.
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void aParentGivesTheRealNameDetailsThenPaysWithNoWeChatAppAndNothingIsPaid() throws Exception {
        WjxShopActivity shop = shop();
        shop.surePay(null);
        PostInfoActivity form = next(shop, PostInfoActivity.class);
        ((EditText) form.findViewById(R.id.realName)).setText("张爸爸");
        ((EditText) form.findViewById(R.id.idCardNum)).setText("110101198001010011");
        ((EditText) form.findViewById(R.id.idCardAddress)).setText("北京市东城区");
        photo(form, R.id.idCard_z, "front.jpg");
        photo(form, R.id.idCard_f, "back.jpg");
        // With two of the three photos added, the submit is refused with a toast.
        form.findViewById(R.id.postInfo).performClick();
        assertEquals("请上传相应身份照", ShadowToast.getTextOfLatestToast());
        photo(form, R.id.idCard_person, "group.jpg");
        ((CheckBox) form.findViewById(R.id.readAgree)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.agree)).setChecked(true);
        // After the third photo and both agreement boxes, the upload is stored on the server with
        // the product name and all three photos.
        form.findViewById(R.id.postInfo).performClick();
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject card = StubServers.school().state().getAsJsonArray("idcards").get(0).getAsJsonObject();
        assertEquals("安心星套餐", card.get("productname").getAsString());
        assertEquals(3, card.getAsJsonObject("photos").size());

        OrderInfoActivity preview = next(form, OrderInfoActivity.class);
        assertEquals("张小明", shown(preview, R.id.name));
        preview.surePay(null);
        ChoicePayActivity pay = next(preview, ChoicePayActivity.class);
        // No WeChat app is installed in the test environment, so paying is refused with a toast
        // and the button stays enabled for another try.
        pay.findViewById(R.id.payButton).performClick();
        assertEquals("未安装微信,请安装微信进行支付或选择其他支付方式!", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.findViewById(R.id.payButton).isEnabled());
        // No order was added: orders still holds its two starting entries.
        assertEquals(2, StubServers.school().state().getAsJsonArray("orders").size());
    }

    /** The order model as the pay screen calls it once WeChat is there: product 1, one of it. */
    private static List<String> submit(String extra, int fee) throws Exception {
        // Each callback adds one entry, so the list is the outcome. A success reads as "success"
        // plus its type, and a failure as its message.
        List<String> failures = new ArrayList<>();
        ChoicePayContract.ChoicePayListener listener = new ChoicePayContract.ChoicePayListener() {
            public void successPay(int type, String msg) {
                failures.add("success " + type);
            }

            public void failurePay(String msg) {
                failures.add(msg);
            }
        };
        // Builds the body for parent 300001 and child 500001 with one unit of product 1. extra
        // goes in before fee and must end with a comma, as in "payid":1, to pay an existing order.
        String json = "{\"schoolid\":\"468243\",\"classid\":\"101\",\"parentid\":\"300001\",\"studentid\":\"500001\"," + extra
                + "\"fee\":" + fee + ",\"paytype\":1,\"products\":[{\"productid\":\"1\",\"number\":1}]}";
        // The amount is passed in yuan as text, so a fee of 19900 becomes 199.0.
        new ChoiceModelImp(listener, RuntimeEnvironment.getApplication()).pay(json, 1, "安心星套餐", fee / 100.0 + "");
        // One entry means the model has answered through the listener.
        waitFor(() -> failures.size() == 1);
        return failures;
    }

    @Test
    public void anOrderIsStoredUnpaidAtItsProductsTotalAndOnlyAnUnpaidOneIsPaidAgain() throws Exception {
        JsonArray orders = StubServers.school().state().getAsJsonArray("orders");
        // A fee of 100 does not match the product's total, so the order is refused and not stored.
        assertEquals("订单金额有误", submit("", 100).get(0));
        assertEquals(2, orders.size());
        // WeChat is not there to take the prepay: the order stays unpaid
        assertEquals("未能打开微信支付，订单未支付", submit("", 19900).get(0));
        JsonObject stored = orders.get(2).getAsJsonObject();
        assertEquals(19900, stored.get("fee").getAsInt());
        assertEquals(0, stored.get("paystatus").getAsInt());
        // Order 1 is already paid and is refused. Order 2 is unpaid, so it reaches the WeChat step
        // and fails as before without adding an order, leaving three in all.
        assertEquals("订单已支付", submit("\"payid\":1,", 19900).get(0));
        assertEquals("未能打开微信支付，订单未支付", submit("\"payid\":2,", 19900).get(0));
        assertEquals(3, orders.size());
    }

    @Test
    public void ordersListNewestFirstAndOpenByStateAndARefreshShowsAPaidOne() {
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<OrderListActivity> controller = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("studentBean", child())).setup();
        OrderListActivity list = controller.get();
        RecyclerView orders = list.findViewById(R.id.orderList);
        waitFor(() -> orders.getAdapter() != null);
        assertEquals(2, orders.getAdapter().getItemCount());
        // Newest first: the unpaid order is row 0 and the paid one is row 1.
        assertEquals("未支付", text(row(orders, 0), R.id.payState));
        assertEquals("202603051000002", text(row(orders, 0), R.id.goodsID));
        assertEquals("支付成功", text(row(orders, 1), R.id.payState));

        // An unpaid order opens GoOnPayActivity to pay again. A paid one opens
        // OrderDetailsActivity.
        tap(orders, row(orders, 0));
        GoOnPayActivity goOn = next(list, GoOnPayActivity.class);
        assertEquals(" ¥199.0元/年", shown(goOn, R.id.stuAndPriceInfo));
        assertEquals("一年级", shown(goOn, R.id.grade));
        goOn.surePay(null);
        // The screen started by pay is told its caller through the activityclass extra.
        assertEquals("GoOnPayActivity", shadowOf(goOn).getNextStartedActivity().getStringExtra("activityclass"));

        tap(orders, row(orders, 1));
        OrderDetailsActivity details = next(list, OrderDetailsActivity.class);
        // The details come from the server, so the test waits for both the content layout and its
        // price.
        waitFor(() -> details.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE
                && "¥199.0元/年".equals(shown(details, R.id.price)));
        assertEquals("安心星套餐", shown(details, R.id.shopSmallTitle));

        // the payment platform's word, given by the test: order 2 is paid
        StubServers.school().find("orders", "id", "2").addProperty("paystatus", 1);
        // Pausing and resuming makes the list fetch again, and row 0 now reads as paid.
        controller.pause().resume();
        waitFor(() -> "支付成功".equals(text(row(orders, 0), R.id.payState)));
    }

    @Test
    public void aTeacherSeesWhichStudentsOfTheClassOrderedADevice() {
        // Teacher 149698 replaces the parent signed in by signIn.
        WjxApp.getWjxApp().setUserID("149698");
        StuOrderActivity screen = open(StuOrderActivity.class, new Intent());
        RecyclerView students = screen.findViewById(R.id.orderList);
        waitFor(() -> students.getAdapter() != null);
        // The class has two students, and only the first has ordered a device.
        assertEquals(2, students.getAdapter().getItemCount());
        assertEquals("张小明", text(row(students, 0), R.id.stuName));
        assertEquals("设备已订购", text(row(students, 0), R.id.isBuy));
        assertEquals("设备未订购", text(row(students, 1), R.id.isBuy));
    }
}
