/*
 * Declares the app's HTTP calls as a Retrofit interface, so that Retrofit builds the
 * implementation and each method becomes a POST request whose arguments are sent as URL query
 * parameters, multipart parts or a converted body. Every call returns an RxJava Observable, and no
 * request is sent until something subscribes to it. Replies are turned into the bean types named
 * in each signature, with many calls using the shared BaseResponse wrapper. Several paths are
 * reached through more than one method, as with /baiduAPI, /editTeleprompter, /recharge, /appFaq
 * and /turboParse, which differ only in which parameters or parts they attach. Several names are
 * overloaded, as with uploadVideo, getFolderTeleprompter, turboParse and editTeleprompter, so
 * callers pick a variant by argument list. Paths begin with a slash, so Retrofit resolves them
 * against the host of whichever base URL the creating Retrofit instance was given, and
 * editLocalVideoNum instead takes its whole path from the caller.
 */
package com.ralraro.extractor.mvp.model.net.base;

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

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * @Description:Retrofit注解接口类
 */

public interface BaseApiService {

    /**
     * Takes no arguments and sends a POST with no body, so the only input is the path. The reply
     * goes straight into PolicyBean through the registered converter, without the BaseResponse
     * wrapper that most calls here use.
     */
    @POST("/getSystemJsp")
    Observable<PolicyBean> getSystemHTML();

    /**
     * The access_token argument goes into the URL as a query parameter, and the RequestBody is
     * sent unchanged. The caller must therefore build its content and media type, for example as a
     * multipart form, before calling. The reply type is Object, so the converter decides the
     * concrete shape and callers have to inspect it themselves rather than read bean fields.
     */
    @POST("/file/2.0/mt/pictrans/v1")
    Observable<Object> ImgTranslate(@Query("access_token") String str, @Body RequestBody requestBody);

    /**
     * 获取百度token
     */
    @POST("/oauth/2.0/token")
    Observable<BaiDuTokenBean> getBaiDuToken(@Query("grant_type") String grantType,
                                             @Query("client_id") String clientId,
                                             @Query("client_secret") String clientSecret);

    /**
     * 更改头像
     */
    @Multipart
    @POST("/app/consumer/updateHeadImgOfId")
    Observable<BaseResponse> alterHead(@Part MultipartBody.Part body, @Query("id") String str);

    /**
     * The Java parameter is named userVoiceType but is sent under the query name userUserId, so
     * the server sees only userUserId. Because it is a primitive int, it can never be null and the
     * parameter is always present. For example, getBanner(3) posts to
     * /appBanner/getBanner?userUserId=3.
     */
    @POST("/appBanner/getBanner")
    Observable<CurseBean> getBanner(@Query("userUserId") int userVoiceType);

    /**
     * All seven values travel as URL-encoded query parameters rather than in a body, in the order
     * declared here. Retrofit leaves out any parameter whose argument is null, so a caller passing
     * a null openId sends the other six only. Callers that need the server's verdict read it from
     * the shared BaseResponse instead of a login-specific bean.
     */
    @POST("/app/consumer/login")
    Observable<BaseResponse> login(@Query("headImg") String headImg,
                                   @Query("userName") String userName,
                                   @Query("openId") String openId,
                                   @Query("userType") String userType,
                                   @Query("userChannelCode") String userChannelCode,
                                   @Query("phoneUnique") String phoneUnique,
                                   @Query("version") String version);


    /**
     * 用户登出
     */
    @POST("/app/consumer/logout")
    Observable<BaseResponse> logout(@Query("token") String str);

    /**
     * The fixed header pins the request to JSON in UTF-8, so the fastjson JSONObject is sent under
     * that type whatever media type the body converter would report. The token again rides in the
     * URL as access_token. As with image translation, the reply is untyped, so callers must read
     * the result fields out of the returned object themselves.
     */
    @Headers("Content-Type:application/json;charset=utf-8")
    @POST("/rpc/2.0/mt/texttrans/v1")
    Observable<Object> texttrans(@Query("access_token") String str, @Body JSONObject jsonObjectt);

    /**
     * 文字转换云端中转
     */
    @Multipart
    @POST("/baiduAPI")
    Observable<BaseResponse> uploadAudio(@Query("token") String str, @Query("videoLenth") int videoLenth,
                                         @Query("type") int type, @Part MultipartBody.Part part);

    /**
     * 按文字长度扣除时长
     */
    @POST("/deductVoiceByTextFoTime")
    Observable<BaseResponse> timeDeduction(@Query("token") String token, @Query("len") int len);


    /**
     * 上传视频主网
     *
     * @param str          验证token
     * @param videoLenth   视频时长
     * @param part         MultipartBody.Part封装的本地视频资源
     * @param crop         裁剪视频宽
     * @param begin        裁剪视频起点
     * @param end          裁剪视频终点
     */
    @Multipart
    @POST("/baiduAPIPlus")
    Observable<BaseResponse> uploadVideoPlus(@Query("token") String str,
                                             @Query("videoLenth") int videoLenth,
                                             @Query("begin") String begin,
                                             @Query("end") String end,
                                             @Query("crop") String crop,
                                             @Part MultipartBody.Part part);


    /**
     * 上传视频云端
     */
    @Multipart
    @POST("/baiduAPIOL")
    Observable<BaseResponse> uploadVideo(@Query("token") String str,
                                         @Query("videoLenth") int videoLenth,
                                         @Query("sort") int type,
                                         @Query("tptId") String tptId,
                                         @Part MultipartBody.Part part);


    /**
     * 上传视频/网络
     */
    @Multipart
    @POST("/baiduAPI")
    Observable<BaseResponse> uploadVideo(@Query("token") String str,
                                         @Query("videoLenth") int videoLenth,
                                         @Part MultipartBody.Part part);


    /**
     * 反馈信息/
     */
    @Multipart
    @POST("/appFaq")
    Observable<BaseResponse> report(@Query("desc") String desc,
                                    @Query("contactInfo") String contactInfo,
                                    @Part MultipartBody.Part part);

    /**
     * 反馈信息/
     */
    @POST("/appFaq")
    Observable<BaseResponse> report2(@Query("desc") String desc,
                                     @Query("contactInfo") String contactInfo);

    /**
     * 修改云盘视频状态
     */
    @POST("/editTeleprompter")
    Observable<BaseResponse> editTeleprompter(@Body JSONObject j);

    /**
     * 移动镜头的 分类
     */
    @POST("/editTeleprompter")
    Observable<BaseResponse> moveWord(@Query("id") String id, @Query("classificationId") String classificationId);

    /**
     * 删除图文字稿
     */
    @POST("/removeTeleprompter")
    Observable<BaseResponse> removeTeleprompter(@Query("id") int str);

    /**
     * 删除图文字稿/批量
     */
    @POST("/removeTeleprompterAll")
    Observable<BaseResponse> removeTeleprompterAll(@Query("ids") String str);

    /**
     * 编辑云盘视频
     */
    @POST("/editTeleprompter")
    Observable<BaseResponse> editTeleprompter(@Query("id") int video,
                                              @Query("fetchType") int fetchType);

    /**
     * 移除云盘视频(移除云盘)
     */
    @POST("/editTeleprompterAll")
    Observable<BaseResponse> editTeleprompterAll(@Query("ids") String video,
                                                 @Query("id") String id);

    /**
     * 跟新本地视频数量
     */
    @POST("{path1}")
    Observable<BaseResponse> editLocalVideoNum(@Path("path1") String str,
                                               @Query("token") String userName);

    /**
     * 查询云盘文件夹
     */
    @POST("/getFolder")
    Observable<BaseResponse> getFolderTeleprompter(@Query("token") String str);

    /**
     * 查询云盘文件内容
     */
    @POST("/getFolderTeleprompter")
    Observable<BaseResponse> getFolderTeleprompter(@Query("token") String str,
                                                   @Query("pageNo") int pageNo,
                                                   @Query("pageSize") int pageSize);

    /**
     * 查询云盘文件内容
     */
    @POST("/getFolderTeleprompter")
    Observable<BaseResponse> getFolderTeleprompter(@Query("token") String str,
                                                   @Query("pageNo") int pageNo,
                                                   @Query("pageSize") int pageSize,
                                                   @Query("classificationId") int classificationId);

    /**
     * 重命名文件夹
     */
    @POST("/editFolder")
    Observable<BaseResponse> renameFolder(@Query("id") String id, @Query("name") String name);

    /**
     * 添加文件夹
     */
    @POST("/insertFolder")
    Observable<BaseResponse> createFolder(@Query("token") String token, @Query("name") String name);

    /**
     * 图文字稿查询文件夹(含移动云盘)
     */
    @POST("/getFolderOver")
    Observable<FolderListBean> getFolderOver(@Query("token") String str);

    /**
     * 图文字稿保存到云盘
     */
    @POST("/insertTeleprompter")
    Observable<BaseResponse> insertTeleprompter(@Body JSONObject body, @Query("token") String token);

    /**
     * 同步任务数量
     */
    @POST("/insTaskNum")
    Observable<BaseResponse> insTaskNum(@Query("task") String task, @Query("token") String token);

    /**
     * 查询任务数量
     */
    @POST("/selTaskNum")
    Observable<BaseResponse> selTaskNum(@Query("task") String task, @Query("token") String token);

    /**
     * code登录
     */
    @POST("/app/consumer/loginCode")
    Observable<BaseResponse> loginCode(@Query("openId") String str, @Query("ncode") String ncode,
                                       @Query("userChannelCode") String userChannelCode,
                                       @Query("phoneUnique") String phoneUnique);

    /**
     * token登录
     */
    @POST("/app/consumer/loginToken")
    Observable<BaseResponse> loginToken(@Query("token") String str,
                                        @Query("userChannelCode") String userChannelCode,
                                        @Query("phoneUnique") String phoneUnique);

    /**
     * 删除云盘文件夹
     */
    @POST("/removeFolder")
    Observable<BaseResponse> deleteFolder(@Query("id") String id);

    /**
     * 发送验证码
     */
    @POST("/getVerificationCode")
    Observable<BaseResponse> getVerificationCode(@Query("phone") String phone);

    /**
     * 查询用户信息中的视频时长
     */
    @POST("/getConsumerInfo")
    Observable<BaseResponse> getConsumerInfo(@Query("id") String phone);

    /**
     * 同步本地字数
     */
    @POST("/turboParse")
    Observable<CopyWritingBean> turboParse(@Query("token") String token,
                                           @Query("type") Integer type,
                                           @Query("str") String str,
                                           @Query("status") String status);

    /**
     * 同步本地字数/网络选择
     */
    @POST("/turboParse")
    Observable<CopyWritingBean> turboParse(@Query("token") String token,
                                           @Query("type") Integer type,
                                           @Query("str") String str,
                                           @Query("status") String status,
                                           @Query("num") int num);

    /**
     * 查询套餐
     */
    @POST("/selectAlldictProduct")
    Observable<VipBean> getVipTimeOrder(@Query("type") int phone);

    /**
     * 套餐
     */
    @POST("/recharge")
    Observable<PayInfoBean> recharge(@Query("token") String str,
                                     @Query("productId") String productId,
                                     @Query("payType") String payType,
                                     @Query("channelCode") String channelCode);

    /**
     * 套餐
     */
    @POST("/recharge")
    Observable<PayInfoBean> rechargeTime(@Query("token") String token,
                                         @Query("type") int type,
                                         @Query("productId") String productId,
                                         @Query("payType") String payType,
                                         @Query("channelCode") String channelCode,
                                         @Query("door") String door);

    /**
     * 查询套餐
     */
    @POST("/selectAlldictProduct")
    Observable<VipBean> selectAlldictProduct();


    /**
     * 获取主播数据
     */
    @POST("/appBanner/getAnchorVoice")
    Observable<AnchorBean> getAnchorList(@Query("explain") String phone);

    /**
     * 获取主播类别
     */
    @POST("/appBanner/getAnchorVoiceGenre")
    Observable<AnchorSortBean> getAnchorSort();


    /**
     * 更新
     */
    @POST("/getBugly")
    Observable<UpgradeBean> getBugly(@Query("ch") String str);

    /**
     * 上报更新下载
     */
    @POST("/getBuglyDown")
    Observable<BaseResponse> getBuglyDown(@Query("id") int str);

    /**
     * 我的文章标题
     */
    @POST("/getTurbo")
    Observable<MyWritingBean> getTurbo(@Query("createUserId") Integer id,
                                       @Query("pageNum") Integer pageNum,
                                       @Query("pageSize") Integer pageSize);


    /**
     * 我的文章删除
     */
    @POST("/removeTurbo")
    Observable<RemoveWritingBean> removeTurbo(@Query("id") Integer str);


    /**
     * 文案组句
     */
    @POST("/typeCompose")
    Observable<CopyWritingBean> typeCompose(@Query("str") String str);


    /**
     * Sends only the token as a query parameter and gets back the common BaseResponse. Nothing
     * about the video time is passed in, so whatever change the server makes is decided from the
     * token alone.
     */
    @POST("/app/consumer/versionResh")
    Observable<BaseResponse> changeVideoTime(@Query("token") String str);

    /**
     * 下载查询是否有水印
     */
    @POST("/realDyUrl")
    Observable<WatemarkBean> realDyUrl(@Query("url") String url);

    /**
     * 获取广告配置
     */
    @POST("/getAdConfig")
    Observable<AdConfigBean> getAdConfig();

    /**
     * The link is passed as a query value, and Retrofit encodes it. Any question mark, ampersand
     * or equals sign inside the link therefore stays part of this one parameter rather than
     * splitting into new ones. The reply is read into ImagesBean, unlike realDyUrl above, which
     * takes the same url parameter but returns a WatemarkBean.
     */
    @POST("/imagesVideoUrl")
    Observable<ImagesBean> imagesVideoUrl(@Query("url") String url);

    /**
     * 验证邀请码
     */
    @POST("/channelCodeIsNo")
    Observable<BaseResponse> checkInviteCode(@Query("token") String str,
                                             @Query("code") String userChannelCode);
}
