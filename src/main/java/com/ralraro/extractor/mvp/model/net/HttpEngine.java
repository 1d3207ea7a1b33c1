/*
 * Exposes one static method per remote endpoint. Each method asks a Retrofit-generated
 * BaseApiService proxy for a cold Observable and hands it, with the caller's Observer, to
 * setSubscribe. setSubscribe starts the request off the main thread and delivers the result on the
 * Android main thread. The service proxies are built once when the class is first loaded, each
 * from its own RetrofitServiceManager, so they share no HTTP client. The upload and report methods
 * first wrap a local file into a multipart part, and getFolderTeleprompter and turboParse choose
 * between service overloads based on an argument. No method returns anything, so results and
 * errors reach the caller only through its Observer.
 */
package com.ralraro.extractor.mvp.model.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.ralraro.extractor.mvp.model.RemoveWritingBean;
import com.ralraro.extractor.mvp.model.bean.AdConfigBean;
import com.ralraro.extractor.mvp.model.bean.AnchorBean;
import com.ralraro.extractor.mvp.model.bean.AnchorSortBean;
import com.ralraro.extractor.mvp.model.bean.BaiDuTokenBean;
import com.ralraro.extractor.mvp.model.bean.CopyWritingBean;
import com.ralraro.extractor.mvp.model.bean.CurseBean;
import com.ralraro.extractor.mvp.model.bean.FolderListBean;
import com.ralraro.extractor.mvp.model.bean.ImagesBean;
import com.ralraro.extractor.mvp.model.bean.MyWritingBean;
import com.ralraro.extractor.mvp.model.bean.PayInfoBean;
import com.ralraro.extractor.mvp.model.bean.PolicyBean;
import com.ralraro.extractor.mvp.model.bean.UpgradeBean;
import com.ralraro.extractor.mvp.model.bean.VipBean;
import com.ralraro.extractor.mvp.model.bean.WatemarkBean;
import com.ralraro.extractor.mvp.model.net.base.BaseApiService;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HttpEngine {

    /**
     * These proxies are created during class initialisation, before any method here runs. If
     * building one throws, for example because Retrofit rejects a base URL, the first use of
     * HttpEngine fails with an initialisation error. apiService uses the manager's default base
     * URL, and the other two use the URLs given here.
     */
    private static BaseApiService apiService = RetrofitServiceManager.getInstance().create(BaseApiService.class);
    private static BaseApiService apiService2 = RetrofitServiceManager.getInstance("https://www.service-two.example/").create(BaseApiService.class);
    /**
     * Only getBaiDuToken, ImgTranslate and texttrans go through this proxy; every other method
     * here uses apiService.
     */
    private static BaseApiService apiServiceBaiDu = RetrofitServiceManager.getInstance(com.ralraro.extractor.Config.url("https://aip.baidubce.com/")).create(BaseApiService.class);

    /**
     * ImgTranslate and texttrans take the token as a plain argument and never call this method
     * themselves, so a caller obtains the token through this Observer first and passes it on.
     */
    public static void getBaiDuToken(String Client_id, String Client_secret, Observer<BaiDuTokenBean> subscriber) {
        // The grant type is fixed to "client_credentials"; only the client id and secret vary per
        // call.
        Observable observable = apiServiceBaiDu.getBaiDuToken("client_credentials", Client_id, Client_secret);
        setSubscribe(observable, subscriber);
    }

    public static void ImgTranslate(String token, RequestBody requestBody, Observer<Object> subscriber) {
        Observable observable = apiServiceBaiDu.ImgTranslate(token, requestBody);
        setSubscribe(observable, subscriber);
    }

    public static void texttrans(String token, JSONObject requestBody, Observer<Object> subscriber) {
        Observable observable = apiServiceBaiDu.texttrans(token, requestBody);
        setSubscribe(observable, subscriber);
    }

    /**
     * 修改头像
     */
    public static void alterHead(MultipartBody.Part file, String phone, Observer<BaseResponse> subscriber) {
        // Unlike the upload methods below, which build the part from a path, the caller must build
        // the multipart part here.
        Observable observable = apiService.alterHead(file, phone);
        setSubscribe(observable, subscriber);
    }

    public static void realDyUrl(String url, Observer<WatemarkBean> subscriber) {
        Observable observable = apiService.realDyUrl(url);
        setSubscribe(observable, subscriber);
    }

    /**
     * Calls the same service method as realDyUrl with the same argument, so both send an identical
     * request.
     */
    public static void realDyUrl2(String url, Observer<WatemarkBean> subscriber) {
        Observable observable = apiService.realDyUrl(url);
        setSubscribe(observable, subscriber);
    }

    public static void imagesVideoUrl(String url, Observer<ImagesBean> subscriber) {
        Observable observable = apiService.imagesVideoUrl(url);
        setSubscribe(observable, subscriber);
    }

    public static void getBanner(int type, Observer<CurseBean> subscriber) {
        Observable observable = apiService.getBanner(type);
        setSubscribe(observable, subscriber);
    }

    /**
     * 获取短信验证码
     */
    public static void getVerificationCode(String Tel, Observer<BaseResponse> subscriber) {
        Observable observable = apiService.getVerificationCode(Tel);
        setSubscribe(observable, subscriber);
    }

    /**
     * 获取用户信息
     */
    public static void getConsumerInfo(String Tel, Observer<BaseResponse> subscriber) {
        Observable observable = apiService.getConsumerInfo(Tel);
        setSubscribe(observable, subscriber);
    }

    public static void changeVideoTime(String Tel, Observer<BaseResponse> subscriber) {
        Observable observable = apiService.changeVideoTime(Tel);
        setSubscribe(observable, subscriber);
    }

    public static void logout(String Tel, Observer<BaseResponse> subscriber) {
        Observable observable = apiService.logout(Tel);
        setSubscribe(observable, subscriber);
    }

    public static void loginCode(String Tel, String code, String currencyId, String deviceType, Observer<BaseResponse> subscriber) {
        Observable observable = apiService.loginCode(Tel, code, currencyId, deviceType);
        setSubscribe(observable, subscriber);
    }

    /**
     * Takes the same arguments as loginCode except the verification code.
     */
    public static void loginToken(String Tel, String currencyId, String deviceType, Observer<BaseResponse> subscriber) {
        Observable observable = apiService.loginToken(Tel, currencyId, deviceType);
        setSubscribe(observable, subscriber);
    }

    public static void login(String productId, String phoneModel, String deviceTy, String deviceId, String code, String tel, String openId, Observer<BaseResponse> subscriber) {
        Observable observable = apiService.login(productId, phoneModel, deviceTy, deviceId, code, tel, openId);
        setSubscribe(observable, subscriber);
    }

    /**
     * 插入剧本
     */
    public static void insertTeleprompter(JSONObject jsonObject, Observer<BaseResponse> subscriber) {
        // The token is not passed in by the caller but read from AlterUsetInfoUtils at the moment
        // of the call, so the request carries whatever value that utility holds then.
        Observable observable = apiService.insertTeleprompter(jsonObject, AlterUsetInfoUtils.getToken());
        setSubscribe(observable, subscriber);
    }

    public static void editLocalVideoNum(String localVideoId, String localVideoNum, Observer<BaseResponse> subscriber) {
        Observable observable = apiService.editLocalVideoNum(localVideoId, localVideoNum);
        setSubscribe(observable, subscriber);
    }

    /**
     * 获取所有剧本
     */
    public static void getFolderTeleprompter(String phone, Observer<BaseResponse> subscriber) {
        Observable observable = apiService.getFolderTeleprompter(phone);
        setSubscribe(observable, subscriber);
    }

    /**
     * A folder of -1 selects the overload that sends no folder; any other value, including 0, is
     * sent as the folder. For example, folder=-1, pageNo=1, pageSize=20 calls
     * getFolderTeleprompter(phone, 1, 20).
     */
    public static void getFolderTeleprompter(String phone, int pageNo, int pageSize, int folder, Observer<BaseResponse> subscriber) {
        Observable observable;
        if (folder == -1)
            observable = apiService.getFolderTeleprompter(phone, pageNo, pageSize);
        else
            observable = apiService.getFolderTeleprompter(phone, pageNo, pageSize, folder);
        setSubscribe(observable, subscriber);
    }

    /**
     * 获取所文件夹
     */
    public static void getFolderOver(String userId, Observer<FolderListBean> subscriber) {
        Observable observable = apiService.getFolderOver(userId);
        setSubscribe(observable, subscriber);
    }

    /**
     * 删除剧本
     */
    public static void removeTeleprompter(int id, Observer<BaseResponse> subscriber) {
        Observable observable = apiService.removeTeleprompter(id);
        setSubscribe(observable, subscriber);
    }

    /**
     * 修改剧本
     */
    public static void editTeleprompter(JSONObject jsonObject, Observer<BaseResponse> subscriber) {
        Observable observable = apiService.editTeleprompter(jsonObject);
        setSubscribe(observable, subscriber);
    }

    /**
     * 获取VIP商品列表
     */
    public static void selectAlldictProduct(Observer<VipBean> subscriber) {
        Observable observable = apiService.selectAlldictProduct();
        setSubscribe(observable, subscriber);
    }

    /**
     * 获取VIP订单
     */
    public static void getVipTimeOrder(int id, Observer<VipBean> subscriber) {
        Observable observable = apiService.getVipTimeOrder(id);
        setSubscribe(observable, subscriber);
    }

    public static void createFolder(String phone, String name, Observer<BaseResponse> subscriber) {
        Observable observable = apiService.createFolder(phone, name);
        setSubscribe(observable, subscriber);
    }

    public static void deleteFolder(String id, Observer<BaseResponse> subscriber) {
        Observable observable = apiService.deleteFolder(id);
        setSubscribe(observable, subscriber);
    }

    public static void renameFolder(String id, String name, Observer<BaseResponse> subscriber) {
        Observable observable = apiService.renameFolder(id, name);
        setSubscribe(observable, subscriber);
    }

    public static void moveWord(String oldId, String newId, Observer<BaseResponse> subscriber) {
        Observable observable = apiService.moveWord(oldId, newId);
        setSubscribe(observable, subscriber);
    }

    public static void removeTeleprompterAll(String ids, Observer<BaseResponse> subscriber) {
        Observable observable = apiService.removeTeleprompterAll(ids);
        setSubscribe(observable, subscriber);
    }

    public static void editTeleprompterAll(String folderId, String ids, Observer<BaseResponse> subscriber) {
        Observable observable = apiService.editTeleprompterAll(folderId, ids);
        setSubscribe(observable, subscriber);
    }

    /**
     * 邀请码
     */
    public static void checkInviteCode(String token, String inviteCode, Observer<BaseResponse> subscriber) {
        Observable observable = apiService.checkInviteCode(token, inviteCode);
        setSubscribe(observable, subscriber);
    }

    /**
     * This overload sends only the script id and the target folder id, while the JSONObject
     * overload sends a whole object.
     */
    public static void editTeleprompter(int id, int folderId, Observer<BaseResponse> subscriber) {
        Observable observable = apiService.editTeleprompter(id, folderId);
        setSubscribe(observable, subscriber);
    }

    /**
     * 获取充值订单
     */
    public static void recharge(String tel, String openId, String price, String productId, Observer<PayInfoBean> subscriber) {
        Observable observable = apiService.recharge(tel, openId, price, productId);
        setSubscribe(observable, subscriber);
    }

    public static void rechargeTime(String token, int price, String productId, String couponsId, String appOpenId, String videoIds, Observer<PayInfoBean> subscriber) {
        Observable observable = apiService.rechargeTime(token, price, productId, couponsId, appOpenId, videoIds);
        setSubscribe(observable, subscriber);
    }

    public static void getAdConfig(Observer<AdConfigBean> subscriber) {
        Observable observable = apiService.getAdConfig();
        setSubscribe(observable, subscriber);
    }

    /**
     * 上传视频文件
     */
    @SuppressWarnings("unused")
    public static void uploadVideo(String username, String filePath, int videoType, Observer<BaseResponse> subscriber) {
        // The File is only wrapped here, not opened; OkHttp reads its bytes when the request body
        // is written, so a missing path is not detected at this point.
        File file = new File(filePath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The part is named "file" and carries the bare file name, so a path /sdcard/a/clip.mp4 is
        // sent with filename clip.mp4.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        Observable observable = apiService.uploadVideo(username, videoType, body);
        setSubscribe(observable, subscriber);
    }

    @SuppressWarnings("unused")
    public static void uploadVideoPlus(String username, String filePath, int videoType, String localVideoNum, String localVideoId, String localCookie, Observer<BaseResponse> subscriber) {
        File file = new File(filePath);
        // Declares the content as video/mp4 whatever the file's extension, while the other upload
        // methods here use multipart/form-data.
        RequestBody requestFile = RequestBody.create(MediaType.parse("video/mp4"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        Observable observable = apiService.uploadVideoPlus(username, videoType, localVideoNum, localVideoId, localCookie, body);
        setSubscribe(observable, subscriber);
    }

    /**
     * Wraps the file the same way as the other uploadVideo overload; videoId and videoIds are
     * passed straight to the service.
     */
    public static void uploadVideo(String username, String filePath, int videoType, int videoId, String videoIds, Observer<BaseResponse> subscriber) {
        File file = new File(filePath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        Observable observable = apiService.uploadVideo(username, videoType, videoId, videoIds, body);
        setSubscribe(observable, subscriber);
    }

    /**
     * 上传音频文件
     */
    public static void uploadAudio(String phone, String filePath, int textId,
                                   Observer<BaseResponse> subscriber) {
        File file = new File(filePath);
        try {
            // The file name is URL-encoded as UTF-8 before use as the part's filename, so "my clip
            // 1.mp3" is sent as "my+clip+1.mp3", and non-ASCII characters become percent escapes.
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", URLEncoder.encode(file.getName(), "UTF-8"),
                    RequestBody.create(MediaType.parse("multipart/form-data"), file));
            // The third argument is fixed at 1 for every call.
            Observable observable = apiService.uploadAudio(phone, textId, 1, part);
            setSubscribe(observable, subscriber);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 举报接口
     */
    @SuppressWarnings("unused")
    public static void report(String phone, String imgPath, String url, Observer<BaseResponse> subscriber) {
        Observable observable;
        // TextUtils.isEmpty is true for both null and "", so either case sends report2 with only
        // phone and url and no file part.
        if (!TextUtils.isEmpty(imgPath)) {
            File file = new File(imgPath);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            observable = apiService.report(phone, url, body);
        } else
            observable = apiService.report2(phone, url);
        setSubscribe(observable, subscriber);
    }

    /**
     * 直播间接口
     */
    public static void getAnchorList(String token, Observer<AnchorBean> subscriber) {
        Observable observable = apiService.getAnchorList(token);
        setSubscribe(observable, subscriber);
    }

    /**
     * 直播间分类接口
     */
    public static void getAnchorSort(Observer<AnchorSortBean> subscriber) {
        Observable observable = apiService.getAnchorSort();
        setSubscribe(observable, subscriber);
    }

    /**
     * 扣除时长
     */
    @SuppressWarnings("unused")
    public static void timeDeduction(String phone, int type, Observer<BaseResponse> subscriber) {
        Observable observable = apiService.timeDeduction(phone, type);
        setSubscribe(observable, subscriber);
    }

    /**
     * 获取协议
     */
    @SuppressWarnings("unused")
    public static void getSystemHTML(Observer<PolicyBean> subscriber) {
        Observable observable = apiService.getSystemHTML();
        setSubscribe(observable, subscriber);
    }

    /**
     * 获取apk下载地址
     */
    public static void getBuglyDown(int type, Observer<BaseResponse> subscriber) {
        Observable observable = apiService.getBuglyDown(type);
        setSubscribe(observable, subscriber);
    }

    /**
     * 读取更新
     */
    public static void getBugly(String type, Observer<UpgradeBean> subscriber) {
        Observable observable = apiService.getBugly(type);
        setSubscribe(observable, subscriber);
    }

    /**
     * 文案改写
     */
    public static void turboParse(String phone, int type, String html, String clickName, int articleId, boolean isFirst, Observer<CopyWritingBean> subscriber) {
        Observable observable;
        // On the first request articleId is sent; on later ones the four-argument overload is used
        // and articleId is ignored.
        if (isFirst)
            observable = apiService.turboParse(phone, type, html, clickName, articleId);
        else
            observable = apiService.turboParse(phone, type, html, clickName);

        setSubscribe(observable, subscriber);
    }

    /**
     * 获取文案列表
     */
    public static void typeCompose(String phone, Observer<CopyWritingBean> subscriber) {
        Observable observable = apiService.typeCompose(phone);
        setSubscribe(observable, subscriber);
    }

    /**
     * 查询使用次数
     */
    public static void selTaskNum(String phone, String type, Observer<BaseResponse> subscriber) {
        Observable observable = apiService.selTaskNum(phone, type);
        setSubscribe(observable, subscriber);
    }

    /**
     * 添加使用次数
     */
    public static void insTaskNum(String phone, String type, Observer<BaseResponse> subscriber) {
        Observable observable = apiService.insTaskNum(phone, type);
        setSubscribe(observable, subscriber);
    }

    /**
     * 获取服务端我的文案列表
     */
    public static void getTurbo(Integer pageNo, Integer pageSize, Integer firstTypeId, Observer<MyWritingBean> subscriber) {
        Observable observable = apiService.getTurbo(pageNo, pageSize, firstTypeId);
        setSubscribe(observable, subscriber);
    }

    /**
     * 删除服务端我的文案列表
     */
    public static void removeTurbo(int textId, Observer<RemoveWritingBean> subscriber) {
        Observable observable = apiService.removeTurbo(textId);
        setSubscribe(observable, subscriber);
    }

    /**
     * The Observable is raw, so the compiler does not check that T matches what the service method
     * emits. A caller passing an Observer of the wrong type gets a ClassCastException when the
     * value is delivered, not a compile error.
     */
    private static <T> void setSubscribe(Observable observable, Observer<T> subscriber) {
        // When subscribeOn is applied twice, the one nearest the source decides, so the request
        // runs on an io thread and the newThread scheduler only carries the subscribe step.
        // observeOn then moves onNext, onError and onComplete to the main thread so observers may
        // touch views. Subscribing here is what actually sends the request, because Retrofit
        // observables are cold.
        observable.subscribeOn(Schedulers.io()).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

}
