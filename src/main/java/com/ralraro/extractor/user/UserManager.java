/*
 * Keeps the signed-in user's record as a JSON string under the preference key "userInfo", parses
 * it into a LoginBean on read, and refreshes it from the server. One lazily created instance is
 * shared. updateUserInfo reads the stored id, asks HttpEngine for fresh data, and writes the
 * serialized response back.
 */
package com.ralraro.extractor.user;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.mvp.model.bean.LoginBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.utils.SPUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class UserManager {
    private static UserManager um;
    private UserManager(){

    }
    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static UserManager getInstance(){
        if(um==null){
            um=new UserManager();
        }
        return um;
    }

    /**
     * Returns null when the key is missing or empty. Otherwise it parses the stored JSON again, so
     * each call returns a new object, and edits to that object are not saved unless they are
     * passed back through setUserInfo as a string.
     */
    public LoginBean getUserInfo(){
        String s = SPUtil.get(MyApplication.context,"userInfo","").toString();
        if(!TextUtils.isEmpty(s)){
            LoginBean loginBean = JSON.parseObject(s, LoginBean.class);
            return loginBean;
        }
        LoginBean loginBean1=null;
        return loginBean1;
    }

    /**
     * Stores the string as given, without parsing it, so the getters can read it back only if it
     * is JSON that LoginBean can map.
     */
    public void setUserInfo(String str){
        SPUtil.put(MyApplication.context,"userInfo",str);
    }

    /**
     * 登录成功
     */
    public void loginSucc(){
        Log.e("UserManager","loginSucc");
    }


    public void updateUserInfo(){
        // A stored record is needed here, since the id comes from getUserInfo(). Appending an
        // empty string turns the int id into the string argument.
        HttpEngine.getConsumerInfo(getUserInfo().getData().getId()+"" ,new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // Only a 200 status overwrites the record; any other status and onError leave the
                // stored value as it was.
                if(baseResponse.getStatusCode()==200){
                    UserManager.getInstance().setUserInfo(JSON.toJSONString(baseResponse));
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }


    /**
     * 登出成功
     */
    public void logoutSucc(){

    }
}
