/*
 * Declares the Retrofit endpoints for accounts, feedback, invites, favourites, dramas, cloud
 * config, user login and danmu. Each method returns a Flowable. Some wrap their payload in
 * BaseResult, which RxTransformer.unwrapBaseResult can strip. Others return model types such as
 * RespDrama or GlobalConfigModel directly, which that transformer cannot take. Instances come from
 * CommApiService.createDataApi.
 */
package com.galvivo.net.api;

import com.galvivo.danmu.model.DanmuResp;
import com.galvivo.global.GlobalConfigModel;
import com.galvivo.net.BaseResult;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespConsumePoint;
import com.galvivo.net.data.RespDrama;
import com.galvivo.net.data.RespFeedback;
import com.galvivo.user.net.UserModel;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface DataApi {
    /**
     * 用户消费金币接口
     *
     * @param id 消费类型
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/v2/account/consumePoint")
    @NotNull
    Flowable<RespConsumePoint> consumePoint(@Query("type") int id);


    /**
     * 提交反馈接口
     *
     * @param body 反馈信息的标题与详细内容
     */
    @POST("/api/v1/feedback/post")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Flowable<BaseResult<String>> postFeedback(@Body @Nullable RequestBody body);

    /**
     * 获取反馈列表接口
     */
    @GET("/api/v1/feedback/getAllList")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Flowable<RespFeedback> getFeedbackList(@Query("feedbackId") int bizId);

    /**
     * 获得获取邀请码接口
     *
     * @param targetPhoneNumber 目标手机号码
     */
    @GET("/api/v2/invite/getInviteCode")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Flowable<BaseResult<String>> getInviteCode(@Query("targetPhone") @Nullable String targetPhoneNumber);

    /**
     * 收藏影片接口
     */
    @GET("/api/v3/favorites/addFavorite")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Flowable<BaseResult<String>> addFavorite(@Query("vodId") @Nullable String vodId);

    /**
     * 取消收藏影片接口
     */
    @GET("/api/v3/favorites/deleteFavorite")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Flowable<BaseResult<String>> deleteFavorite(@Query("favoriteIds") @Nullable String favoriteId);

    /**
     * 发起充值接口
     */
    @POST("/api/v2/account/chargePoint")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Flowable<BaseResult<String>> chargePoint();

    /**
     * 签到接口
     */
    @POST("/api/v2/member/dailySign")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @Nullable
    Flowable<BaseResult<String>> dailySign();


    /**
     * Each entry of params becomes its own query parameter. Entries of customHeader are added to
     * the two fixed headers for this call only, so callers can vary headers per request without a
     * separate method.
     */
    @GET("/api/v3/drama/list")
    @Headers({"Content-Type: application/json;charset=UTF-8", "Accept: application/json"})
    @NotNull
    Flowable<RespDrama> getDramaList(@QueryMap @Nullable Map<String, String> params,  @HeaderMap @Nullable Map<String, String> customHeader);

    /**
     * Returns a DramaBean holding only the decoded JSON fields. Its video tree, parsed config and
     * per-video charge flags exist only after parseVideoTree runs on it.
     */
    @GET("/api/v3/drama/getDetail")
    @Headers({"Content-Type: application/json;", "Accept: application/json"})
    @NotNull Flowable<BaseResult<DramaBean>> getDramaDetail(@Query("id") @Nullable String id, @HeaderMap @Nullable Map<String, String> customHeader);

    /**
     * 获取全部云控配置
     */
    @GET("/api/v1/config/getAll")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Flowable<GlobalConfigModel> getAllConfig();

    /**
     * 用设备标识注册
     */
    @POST("/api/v2/user/registerByUnicode")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Flowable<BaseResult<UserModel>> registerByUnicode(@Query("unicode") @Nullable String unicode);

    /**
     * 用设备标识登录，返回的用户带 token
     */
    @POST("/api/v2/user/loginByUnicode")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Flowable<BaseResult<UserModel>> loginByUnicode(@Query("unicode") @Nullable String unicode, @Query("force") boolean force);

    /**
     * 绑定邮箱与密码，body 为 {email,password,nickname}
     */
    @POST("/api/v2/user/bindPassword")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Flowable<BaseResult<UserModel>> bindPassword(@Body @Nullable RequestBody body);

    /**
     * 修改用户资料，body 为 {nickname} 或 {avatar}
     */
    @POST("/api/v2/user/editUser")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Flowable<BaseResult<UserModel>> editUser(@Body @Nullable RequestBody body);

    /**
     * 获取当前用户信息
     */
    @GET("/api/v2/user/userInfo")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Flowable<BaseResult<UserModel>> userInfo();

    /**
     * 退出登录
     */
    @POST("/api/v2/user/logout")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Flowable<BaseResult<String>> logout();

    /**
     * 发送弹幕，body 为 {movieId,movieKey,danmuContent,danmuTime,danmuAttrs}
     */
    @POST("/api/v1/danmu/send")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Flowable<BaseResult<String>> sendDanmu(@Body @Nullable RequestBody body);

    /**
     * 获取弹幕列表，参数 movieId,movieKey,danmuStart,danmuEnd（毫秒）
     */
    @GET("/api/v1/danmu/list")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Flowable<BaseResult<List<DanmuResp>>> getDanmuList(@QueryMap @Nullable Map<String, Object> params);
}
