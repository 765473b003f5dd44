/*
 * Turns a chosen pay type plus either a shop item or an unpaid order into a payment request, then
 * reports the outcome to the activity. Each entry point first runs a payDataIsRight overload,
 * which builds the request JSON into the shared jsonObject field and stores a display PayOrderBean
 * on WjxApp. It then checks the network and, for type 1, the WeChat app, and only after that hands
 * jsonObject to ChoiceModelImp. The model answers through successPay or failurePay, which show the
 * result and restore the view's button state.
 */
package com.example.weijiaxiao.mvp.presenter;

import android.content.Intent;

import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.baseui.BaseActivity;
import com.example.weijiaxiao.databean.OrderListData;
import com.example.weijiaxiao.databean.PayOrderBean;
import com.example.weijiaxiao.databean.ShopData;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.mvp.contract.ChoicePayContract;
import com.example.weijiaxiao.mvp.model.modelImp.ChoiceModelImp;
import com.example.weijiaxiao.ui.payui.PayResult;
import com.example.weijiaxiao.ui.payui.PayResultActivity;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChoicePayPresenterImp implements ChoicePayContract.ChoicePayPresenter,ChoicePayContract.ChoicePayListener{
	private BaseActivity mBaseActivity;
	private ChoiceModelImp choiceModelImp;
	private ChoicePayContract.ChoicePayView mChoicePayView;
	/**
	 * Request body built by payDataIsRight and read by choicePay or goOnChoicePay right after;
	 * each successful validation replaces it.
	 */
	private JSONObject jsonObject;
	private  IWXAPI iwxapi;//微信支付
	private StudentBean studentBean;
	/**
	 * The activity must implement ChoicePayView, or the cast fails. The view is given this
	 * presenter before the model is created with it as listener.
	 */
	public ChoicePayPresenterImp(BaseActivity context,StudentBean student){
		this.mBaseActivity = context;
		mChoicePayView = (ChoicePayContract.ChoicePayView) context;
		mChoicePayView.setPresenter(this);
		choiceModelImp = new ChoiceModelImp(this,context);
		this.studentBean = student;
		iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		//加入AppID
	}
	@Override
	public void choicePay(int payType,ShopData.ShopBean shop) {
		try {
		// payDataIsRight must succeed first because it is what fills jsonObject, the body the pay
		// call sends.
		if(payDataIsRight(payType,studentBean,shop)){
			 if (OtherUtils.isConnectNet(mBaseActivity)){
				 // Any type other than 1 always passes. For type 1 a failed check has already
				 // reported its reason through failurePay, so nothing more happens here.
				 if(isSupportWeixin(payType)){
						mChoicePayView.hintNowPaying();
						 // The amount string divides the integer price by 100, e.g. 1999 becomes
						 // "19.99" and 500 becomes "5.0".
						 choiceModelImp.pay(jsonObject.toString(), payType, shop.getName(),
								 String.valueOf(((double)shop.getPrice()/100)));
					}
			 }else{
				 failurePay("网络连接出现问题请检查您的网络");
			 }
		}else{
			ToastUtil.toastString("未获取到用户信息或商品信息");
		}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//未付款订单选择支付方式
	@Override
	public void goOnChoicePay(int payType, OrderListData.OrderBean orderBean) {
		try {
			// Same flow as choicePay, but this overload also sends the order id as payid and uses
			// the order fee.
			if(payDataIsRight(payType,studentBean,orderBean)){
				 if (OtherUtils.isConnectNet(mBaseActivity)){
					 if(isSupportWeixin(payType)){
							mChoicePayView.hintNowPaying();
							choiceModelImp.pay(jsonObject.toString(), payType, orderBean.getName(),
									String.valueOf(((double)orderBean.getFee()/100)));
						}
				 }else{
					 failurePay("网络连接出现问题请检查您的网络");
				 }
			}else{
				ToastUtil.toastString("未获取到用户信息或未付款订单信息");
			}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		
	}
	//产品购买入口校验参数与数据
	private boolean payDataIsRight(int payType,StudentBean student,ShopData.ShopBean shop){
		 // -1 means no pay type was chosen; a null student or shop also fails. Returns true only
		 // after every field is written, so an exception while building yields false.
		 if(payType != -1 && student!=null && shop != null){
			 jsonObject =  new JSONObject();
			 try {
				jsonObject.put("schoolid", student.getSchoolid());
				jsonObject.put("classid",student.getClassid());
				jsonObject.put("parentid", WjxApp.getWjxApp().getUserID());
				jsonObject.put("studentid", student.getId());
				jsonObject.put("fee", shop.getPrice());
				jsonObject.put("paytype", payType);
				jsonObject.put("secret", "");
				jsonObject.put("systype", "");
				jsonObject.put("sysversion", "");
				JSONObject product =  new JSONObject();
				product.put("productid",shop.getId());
				// Each request carries exactly one product with quantity 1.
				product.put("number", 1);
				JSONArray array = new JSONArray();
				array.put(product);
				jsonObject.put("products",array);
				/** 单件商品的数据*/
				PayOrderBean payOrder = new PayOrderBean();
				payOrder.setContent(shop.getContent());
				payOrder.setName(shop.getName());
				payOrder.setPayType(payType);
				payOrder.setImageUrl(shop.getThumb());
				// Display price, e.g. price 1999 with unit name X gives "¥19.99元/X".
				payOrder.setPrice("¥"+String.valueOf((double)shop.getPrice()/100)+"元/"+shop.getUnitname());
				// Kept on WjxApp, outside this presenter, and overwritten by each successful
				// validation.
				WjxApp.setPayOrderBean(payOrder);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		 }
		 return false;
	}
	//未付款订单入口校验参数与数据
	private boolean payDataIsRight(int payType,StudentBean student,OrderListData.OrderBean order){
		 if(payType != -1 && order!=null && student!=null){
			 jsonObject =  new JSONObject();
			 try {
				jsonObject.put("schoolid", student.getSchoolid());
				jsonObject.put("classid",student.getClassid());
				jsonObject.put("parentid", WjxApp.getWjxApp().getUserID());
				jsonObject.put("studentid", student.getId());
				jsonObject.put("payid", order.getId());
				jsonObject.put("fee", order.getFee());
				jsonObject.put("paytype", payType);
				jsonObject.put("secret", "");
				jsonObject.put("systype", "");
				jsonObject.put("sysversion", "");
				JSONObject product =  new JSONObject();
				product.put("productid",order.getProductid());
				product.put("number", 1);
				JSONArray array = new JSONArray();
				array.put(product);
				jsonObject.put("products",array);
				LogUtil.printDataLog("dev:"+jsonObject.toString());
				/** 单件商品的数据*/
				PayOrderBean payOrder = new PayOrderBean();
				payOrder.setContent(order.getContent());
				payOrder.setName(order.getName());
				payOrder.setPayType(payType);
				payOrder.setImageUrl(order.getThumb());
				// This format uses the full-width ￥ sign and leaves out 元, unlike the shop
				// overload, e.g. fee 1999 gives "￥19.99/X".
				payOrder.setPrice("￥"+String.valueOf(((double)order.getFee()/100))+"/"+order.getUnitname());
				WjxApp.setPayOrderBean(payOrder);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		 }
		 return false;
	}
	// 判断微信版本是否支持支付功能
		public boolean isSupportWeixin(int payType) {
			if (payType == 1) {
				// The installed app's supported API level is compared with a fixed minimum. The
				// install check is reported first, so a missing app gives that message rather than
				// the version one.
				int wxSdkVersion = iwxapi.getWXAppSupportAPI();
				boolean supportApi = false;
				if (wxSdkVersion >= 570425345) {
					supportApi = true;
				}
				// 如果手机没有安装微信
				if (iwxapi.isWXAppInstalled() == false) {
					failurePay("未安装微信,请安装微信进行支付或选择其他支付方式!");
					return false;
				}
				if (supportApi == false) {// 版本不兼容
					failurePay("您的手机系统版本暂不支持微信支付!");
					return false;
				}
			}
			// All other pay types skip these checks.
			return true;
		}
		//支付成功的统一入口
		@Override
		public void successPay(int type,String json) {
			// Called by the model. Type 0 gets the raw result string and maps its resultStatus to
			// a message. It opens PayResultActivity with that message under "state" and finishes
			// this activity. Type 1 and any other type change nothing here.
			switch (type) {
			case 0://表示支付宝支付成功
				String resultInfo = json;
				PayResult payResult = new PayResult(resultInfo);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String result = payResult.getResult();// 同步返回需要验证的信息
				LogUtil.printDataLog("dev:支付成功="+result);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				String string = null;
				// Every status, success or not, ends on the result screen; e.g. "6001" shows the
				// cancel message, and an unknown code falls to default.
				switch (resultStatus) {
				case "9000":
					string = "订单支付成功";
					break;
					
				case "8000":
					string = "正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态";
					break;
					
				case "4000":
					string = "订单支付失败";
					break;
					
				case "5000":
					string = "重复请求";
					break;
					
				case "6001":
					string = "用户中途取消";
					break;
					
				case "6004":
					string = "支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态";
					break;
					
				case "6002":
					string = "网络连接出错";
					break;
					
				default:
					string = "其它支付错误";
					break;
				}
				try {
					Intent intent = new Intent(mBaseActivity, PayResultActivity.class);
					intent.putExtra("state", string);
					mBaseActivity.startActivity(intent);
					// The paying screen is closed once the result screen has been started.
					mBaseActivity.finish();
					mChoicePayView.backButtonState();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1://微信支付成功
				
				break;
			}
		}
		@Override
		public void onDestroy() {
			// Releases the activity, view, model and request data; iwxapi is kept.
			mBaseActivity = null;
			mChoicePayView = null;
			choiceModelImp = null;
			jsonObject = null;
			studentBean = null;
			
		}
		//支付失败的统一入口
		@Override
		public void failurePay(String error) {
			try {
				/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
				ToastUtil.toastString(error);
				// Re-enables the view's button after every failure, including the network and
				// WeChat checks.
				mChoicePayView.backButtonState();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			
}
