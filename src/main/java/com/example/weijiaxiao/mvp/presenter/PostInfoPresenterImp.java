/*
 * Presenter for a form that collects a real name, an ID card number and address, and three ID
 * photos, then submits them through the model. postData validates the view's inputs with
 * postDataIsRight, which also fills jsonObject and postIdNumber; it then checks the network, shows
 * loading and passes the JSON, the ID number and imagePaths to the model. The model answers
 * through successPostInfo or failurePostInfo, and both close the loading state. For photos,
 * handlerClick records the tapped slot in nowImagePosition and opens either the existing photo or
 * a picker popup. The activity must forward its activity results to handlerActivityResult, which
 * stores the chosen image's path in that same slot.
 */
package com.example.weijiaxiao.mvp.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.BaseActivity;
import com.example.weijiaxiao.mvp.contract.PostInfoContract;
import com.example.weijiaxiao.mvp.model.modelImp.PostInfoModelImp;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.PhotoUtils;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.viewhelper.WjxPopupWindow;

import java.io.File;

import org.json.JSONObject;

/*
* 完善信息的MVP架构
* 主要的功能有
* 1、数据合理性判断
* 2、提交用户信息
*/

public class PostInfoPresenterImp implements PostInfoContract.PostInfoPresenter, PostInfoContract.PostInfoListener {
    private BaseActivity mBaseActivity;//Activity的上下文
    private PostInfoModelImp postInfoModelImp;//代替数据交互接口
    private PostInfoContract.PostInfoView mPostInfoView;//代替视图接口
    private String postName,postIdNumber,postAddress;//提交数据
    private JSONObject jsonObject;//准备提交的json对象
    private WjxPopupWindow wjxPopupWindow;//弹出窗口类
    /**
     * Index of the photo slot in use: -1 until handlerClick sets it to 0, 1 or 2.
     * handlerActivityResult reads it to decide which ImageView and which path entry to fill.
     */
    private int nowImagePosition=-1;//当前选中图片的所在位置
    /**
     * Parallel to imagePaths: the view at imageIDs[i] shows the photo whose path is imagePaths[i].
     */
    private int[] imageIDs={R.id.idCard_z,R.id.idCard_f,R.id.idCard_person};//身份证照片所在imagview的id
    /**
     * An empty string marks a slot with no photo yet; postDataIsRight rejects the form if any slot
     * is still empty.
     */
    private String[] imagePaths={"","",""};//身份证照片的本地路径
    /**
     * The activity is cast to PostInfoView, so it must implement that interface. The model gets
     * this presenter as its listener, which is why its results arrive in successPostInfo and
     * failurePostInfo.
     */
    public PostInfoPresenterImp(BaseActivity baseActivity){
        mBaseActivity=baseActivity;
        mPostInfoView=(PostInfoContract.PostInfoView)baseActivity;
        mPostInfoView.setPresenter(this);
        postInfoModelImp=new PostInfoModelImp(this);
    }
    @Override
    public void postData(String parentid, String studentid, String productname) {//用户提交数据
        // Validation has to run first, because it builds jsonObject and postIdNumber, which
        // postInfo reads below. Loading is shown only once the request is really sent.
        try {
            if(postDataIsRight(parentid,studentid,productname)==false){
                return;//数据合理性判断
            }
            if(OtherUtils.isConnectNet(mBaseActivity)==false){//如果网络未开启
                ToastUtil.toastString("网络连接出现问题，请检查网络");
                return;
            }
            mPostInfoView.showLoading();
            //提交用户数据
            postInfoModelImp.postInfo(jsonObject.toString(),postIdNumber,imagePaths);
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast each.
     * jsonObject is rebuilt only when every check passes. Any exception returns false.
     */
    private boolean postDataIsRight(String parentid, String studentid, String productname){
        try {
            postName=mPostInfoView.getName();//获取要提交的真实姓名
            if(TextUtils.isEmpty(postName)){
                ToastUtil.toastString("请填写真实姓名");
                return false;
            }
            postIdNumber=mPostInfoView.getIDCardNum();//获取用户身份证号
            if(TextUtils.isEmpty(postIdNumber)){
                ToastUtil.toastString("请填写身份证号");
                return false;
            }
            postAddress=mPostInfoView.getAddress();//获取用户身份证地址
            if(TextUtils.isEmpty(postAddress)){
                ToastUtil.toastString("请填写身份证地址");
                return false;
            }
            // All three slots must hold a path; for example, with {"a.jpg","","c.jpg"} the second
            // entry fails.
            for(String str:imagePaths){//判断是否上传身份证照片
                if(TextUtils.isEmpty(str)){
                    ToastUtil.toastString("请上传相应身份照");
                    return false;
                }
            }
            // Two separate agreement checkboxes on the view must both be ticked.
            if(mPostInfoView.isReadAgree()==false){//是否阅读中国联通移动业务用户入网协议
                ToastUtil.toastString("请阅读《中国联通移动业务用户入网协议》");
                return false;
            }
            if(mPostInfoView.isAgree()==false){
                ToastUtil.toastString("请阅读《通信业实名制信息要求》");
                return false;
            }
            // The ids passed in by the caller are checked last, after all user input.
            if(TextUtils.isEmpty(parentid)||TextUtils.isEmpty(studentid)||TextUtils.isEmpty(productname)){
                ToastUtil.toastString("获取用户或学生或套餐信息失败");
                return false;
            }
            // The photos and ID number are not in the JSON body; postData passes them to the model
            // as separate arguments.
            jsonObject=new JSONObject();
            jsonObject.put("parentid",parentid);
            jsonObject.put("studentid",studentid);
            jsonObject.put("productname",productname);
            jsonObject.put("truename",postName);
            jsonObject.put("idcardnum",postIdNumber);
            jsonObject.put("idcardaddr",postAddress);
            return true;
        }catch (Exception e){e.printStackTrace();}
        return false;
    }
    public void handlerActivityResult(int requestCode,int resultCode,Intent data){//获取图片存储地址
        // Only 101 (gallery pick) and 105 (camera), both started by popupWindowListener, are
        // handled, and only when the result is OK and data is present.
        if(data!=null&&(requestCode==105||requestCode==101)&&resultCode==mBaseActivity.RESULT_OK){
            Uri selectImageUri = data.getData();
            // A capture with no output URI returns just a small Bitmap under the "data" extra.
            // Inserting it into MediaStore gives a content Uri, so both sources then share the
            // same path lookup.
            if(selectImageUri==null){//拍照后返回的结果
                //直接获取拍摄后的图片
                Bitmap extras= (Bitmap) data.getExtras().getParcelable("data");
                //将刚拍成的相片存入媒体库
                selectImageUri = Uri.parse(
                        MediaStore.Images.Media.insertImage(mBaseActivity.getContentResolver(), extras, null, null));
            }
            //根据Uri获取图片路径
            String imagePath=PhotoUtils.getPicAddress(selectImageUri,mBaseActivity);
            LogUtil.printDataLog("xiaoming:"+imagePath);
            if(TextUtils.isEmpty(imagePath)){
                ToastUtil.toastString("获取照片失败");
                return;
            }
            //设置图片
            Bitmap bitmap=BitmapFactory.decodeFile(imagePath);
            // Fills the slot chosen by the most recent handlerClick.
            mPostInfoView.setBitmap(imageIDs[nowImagePosition], bitmap);
            // The path is stored only after a non-empty lookup, so a failed pick leaves the slot
            // empty and the form invalid.
            imagePaths[nowImagePosition]=imagePath;
        }
    }
    @Override
    public void onDestroy() {

    }

    @Override
    public void successPostInfo(String message) {
        // Shows the model's message, closes loading, then leaves the screen.
        ToastUtil.toastString(message);
        mPostInfoView.disLoading();
        mPostInfoView.jumpActivity();
    }

    @Override
    public void failurePostInfo(String message) {
        // The finally block makes sure loading is dismissed even if showing the toast throws.
        try{
            ToastUtil.toastString(message);
        }catch (Exception e){e.printStackTrace();}
        finally {
            mPostInfoView.disLoading();
        }
    }



    /**
     * Tapping a slot that already has a photo opens it in an external viewer. Tapping an empty
     * slot shows the gallery/camera popup.
     */
    public void handlerClick(int clickID) {//控件点击事件
        switch (clickID){
            case R.id.idCard_z:
                nowImagePosition=0;
                break;
            case R.id.idCard_f:
                nowImagePosition=1;
                break;
            case R.id.idCard_person:
                nowImagePosition=2;
                break;
        }
        if(TextUtils.isEmpty(imagePaths[nowImagePosition])==false){
            try {//图片本地地址如果不为空则直接打开
                File file = new File(imagePaths[nowImagePosition]);
                Intent intent=new Intent("android.intent.action.VIEW");
                intent.setDataAndType(Uri.parse("file://"+file.getPath()),"image/*");
                mBaseActivity.startActivity(intent);
            }catch (Exception e){e.printStackTrace();}
            return;
        }
        // The popup is built once and reused; doSomething wires its three buttons to
        // popupWindowListener when the content view is set up.
        if(wjxPopupWindow==null){//用户第一次弹出
            wjxPopupWindow=new WjxPopupWindow(mBaseActivity,R.layout.img_select_popup, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT) {
                @Override
                public void doSomething(PopupWindow popupWindow,View contentView) {
                    contentView.findViewById(R.id.pick_localPic).setOnClickListener(popupWindowListener);
                    contentView.findViewById(R.id.take_photo).setOnClickListener(popupWindowListener);
                    contentView.findViewById(R.id.cancel).setOnClickListener(popupWindowListener);
                }
            }.setWjxAnimationStyle(R.style.popupWindowAnimation)
                    .setWjxBackgroundDrawable(new ColorDrawable(0x80000000))
                    .setWjxFocusable(false);
            // Shown anchored to the bottom centre of the form's root layout.
            wjxPopupWindow.showAtLocation((View) mBaseActivity.findViewById(R.id.postInfoLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }else {//用户后续弹出
            wjxPopupWindow.showAtLocation((View) mBaseActivity.findViewById(R.id.postInfoLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
    /**
     * Every branch dismisses the popup. The request codes used here are the ones
     * handlerActivityResult accepts.
     */
    private View.OnClickListener popupWindowListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.pick_localPic://选择本地相册
                    Intent intent=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    mBaseActivity.startActivityForResult(intent,101);
                    if(wjxPopupWindow!=null){
                        wjxPopupWindow.dismiss();
                    }
                    break;
                case R.id.take_photo://拍照
                    intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    mBaseActivity.startActivityForResult(intent,105);
                    if(wjxPopupWindow!=null){
                        wjxPopupWindow.dismiss();
                    }
                    break;
                case R.id.cancel://取消
                    if(wjxPopupWindow!=null){
                        wjxPopupWindow.dismiss();
                    }
                    break;
            }
        }
    };
}
