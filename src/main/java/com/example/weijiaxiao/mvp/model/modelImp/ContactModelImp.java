/*
 * Fetches a class's contacts as a JSON array and turns each entry into a SortModel with its
 * display name, teacher flag and a sort letter from A to Z or "#". The list is then sorted with
 * the viewhelper PinyinComparator and handed to the listener. Network failures and HTTP errors
 * give a busy message. Any exception while parsing or building the list gives a single
 * load-failure message, so the listener never receives a partial list.
 */
package com.example.weijiaxiao.mvp.model.modelImp;

import android.text.TextUtils;

import com.example.weijiaxiao.databean.ContactInfo;
import com.example.weijiaxiao.databean.SortModel;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.mvp.contract.ContactContract;
import com.example.weijiaxiao.mvp.model.model_interface.ContactModel;
import com.example.weijiaxiao.util.CharacterParser;
import com.example.weijiaxiao.viewhelper.PinyinComparator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 获取通讯录：一个班的老师和家长，按拼音首字母排序
 */
public class ContactModelImp implements ContactModel {
    private ContactContract.ContactListener mContactListener;

    public ContactModelImp(ContactContract.ContactListener contactListener) {
        this.mContactListener = contactListener;
    }

    /**
     * url is the contact address; a class picked in the dialog is added as classid, otherwise
     * the server answers the user's own class.
     */
    @Override
    public void getContactData(String url, boolean isAlone, String classID) {
        // A null or empty classID leaves url unchanged; classID "12" appends "&classid=12".
        String path = TextUtils.isEmpty(classID) ? url : url + "&classid=" + classID;
        OKHttpUtils.getInstance().doGetOnMain(path, false, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                mContactListener.failure("服务繁忙,请稍后再试！");
            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    List<ContactInfo> infos = new Gson().fromJson(response, new TypeToken<List<ContactInfo>>() {
                    }.getType());
                    List<SortModel> contacts = new ArrayList<>();
                    for (ContactInfo info : infos) {
                        SortModel sortModel = new SortModel();
                        sortModel.setName(info.getNameMobile());
                        sortModel.setIsTeacher(info.getIsTeacher());
                        // The letter is the upper-cased first character of the name's pinyin;
                        // anything outside A to Z, such as a digit, is stored as "#" on the next
                        // line.
                        String letter = CharacterParser.getInstance().getSelling(info.getNameMobile()).substring(0, 1).toUpperCase();
                        sortModel.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
                        contacts.add(sortModel);
                    }
                    // The list is sorted in place before it is handed on, so the listener receives
                    // it already ordered.
                    Collections.sort(contacts, new PinyinComparator());
                    mContactListener.successGet(contacts);
                } catch (Exception e) {
                    e.printStackTrace();
                    mContactListener.failure("获取通讯录失败");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                mContactListener.failure("服务繁忙,请稍后再试！");
            }
        });
    }
}
