/*
 * Declares the server endpoints as a Retrofit interface: each method names an HTTP verb and a path
 * relative to the base URL the Retrofit instance is built with, and Retrofit generates the call at
 * runtime. Every method returns an RxJava Observable, and the request runs when that Observable is
 * subscribed. Responses come wrapped in AResult, except into, which uses IntoResult. Request data
 * travels as query parameters or as a body. That body is either a RequestBody the caller builds or
 * an entity object serialized by the configured converter. List endpoints take an index query for
 * paging.
 */
package com.tortelin.api;

import com.tortelin.entity.AvatarListEntity;
import com.tortelin.entity.ConcatAndDisclaimerEntity;
import com.tortelin.entity.WebSocketAddressEntity;
import com.tortelin.entity.menu.CommitEntity;
import com.tortelin.entity.menu.DetailsBody;
import com.tortelin.entity.menu.OperFollowEntity;
import com.tortelin.entity.menu.PraiseBody;
import com.tortelin.entity.model.ActivityEntity;
import com.tortelin.entity.model.CommentEntity;
import com.tortelin.entity.model.DataList;
import com.tortelin.entity.model.InsiderEntity;
import com.tortelin.entity.model.MsgEntity;
import com.tortelin.entity.model.PropertyEntity;
import com.tortelin.entity.model.UpdateUserEntity;
import com.tortelin.entity.model.UserEntity;
import com.tortelin.entity.model.VoteResult;
import com.tortelin.model.AccessEntity;
import com.tortelin.model.BannerEntity;
import com.tortelin.model.ConfigEntity;
import com.tortelin.model.DetailInvitationEntity;
import com.tortelin.model.FollowEntity;
import com.tortelin.model.InvitationEntity;
import com.tortelin.model.KaiJiangHistoryEntity;
import com.tortelin.model.KaiJiangLotteryEntity;
import com.tortelin.model.PathBean;
import com.tortelin.model.RelatedEntity;
import com.tortelin.model.StarConfigsEntity;
import com.tortelin.model.TimeEntity;
import com.tortelin.model.VersionBean;
import com.tortelin.model.VideoEntity;
import com.tortelin.netwrok.AResult;
import com.tortelin.netwrok.IntoResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Methods are grouped by path prefix: invitation/ for posts, comments, votes and praise, configs/
 * for settings and media lists, lottery/ for history and timing, and user/, login and register for
 * accounts. The five calls typed as raw AResult (getCode, retrieve, logout, vote, feed) leave the
 * data payload untyped.
 */
public interface TortelinApi {


    //导演红人汇集
    @GET("invitation/is_ace")
    Observable<AResult<InvitationEntity>> is_ace(@Query("keyword") String keyword, @Query("director_id") int directorId,
                                                 @Query("year") int year, @Query("index") int index);

    /**
     * 红人常规炒作
     *
     * @param year  年份
     * @param index 下标
     */
    @GET("invitation/regular")
    Observable<AResult<InvitationEntity>> regular(@Query("year") int year, @Query("index") int index);

    /**
     * 我的动态列表
     */
    @GET("invitation/cur")
    Observable<AResult<InvitationEntity>> myContent(@Query("index") int index, @Query("userId") int userId);

    //    注册
    @POST("into/")
    Observable<IntoResult<AccessEntity>> into(@Body RequestBody body);

    //用户注册 传参 mobile,password,invitationCode
    @POST("register")
    Observable<AResult<UserEntity>> register(@Body RequestBody body);

    //用户登入 传参 mobile password
    @POST("login")
    Observable<AResult<UserEntity>> login(@Body RequestBody body);

    //验证码 type 1 注册，2 找回密码 传参 type mobile
    @GET("configs/send")
    Observable<AResult> getCode(@Query("type") int type, @Query("mobile") String mobile);

    //用户找回密码 传参 mobile password
    @POST("login/retrieve")
    Observable<AResult> retrieve(@Body RequestBody body);

    //退出登入 传参 id
    @POST("login/logout")
    Observable<AResult> logout(@Body RequestBody body);

    //百川开奖吧 创建帖子
    @POST("invitation/commit")
    Observable<AResult<String>> commit(@Body CommitEntity commitEntity);

    //百川开奖吧 帖子详情
    @GET("invitation/details")
    Observable<AResult<DetailInvitationEntity>> details(@Query("id") int id);

    /**
     * Shares its path and Java name with the GET details(int) above. Retrofit tells the two apart
     * by the PUT annotation, and Java by the DetailsBody parameter, which goes out as the request
     * body.
     */
    @PUT("invitation/details")
    Observable<AResult<String>> details(@Body DetailsBody detailsBody);

    //绑定手机号
    @POST("user/bind_mobile")
    Observable<AResult<UserEntity>> bindMobile(@Body RequestBody body);

    //检查更新
    @GET("configs/")
    Observable<AResult<ConfigEntity>> configs();

    /**
     * The Java parameter code is sent under the query key nper, and seventh is passed as a string
     * rather than a number.
     */
    @GET("lottery/history")
    Observable<AResult<KaiJiangHistoryEntity>> history(@Query("nper") int code, @Query("seventh") String seventh, @Query("year") int year, @Query("count") int count);

    /**
     * Year and month are strings, so the caller controls their formatting; Retrofit drops a query
     * parameter whose value is null.
     */
    @GET("lottery/time")
    Observable<AResult<TimeEntity>> time(@Query("year") String year, @Query("month") String month);

    @GET("lottery/")
    Observable<AResult<KaiJiangLotteryEntity>> lottery();

    //企鹅登入
    @POST("register/qq")
    Observable<AResult<UserEntity>> qqLogin(@Body RequestBody body);

    /**
     * Uses the same path as the POST commit that creates a post; this GET form instead pages
     * through the comments of post id, one page per index.
     */
    @GET("invitation/commit")
    Observable<AResult<DataList<CommentEntity>>> getComments(@Query("index") int index, @Query("id") int id);

    @GET("configs/banner")
    Observable<AResult<DataList<BannerEntity>>> getBanners(@Query("type") String type);

    //点赞
    @POST("invitation/praise")
    Observable<AResult<String>> praise(@Body PraiseBody body);

    //百川配置
    @GET("configs/sport_status")
    Observable<AResult<StarConfigsEntity>> sportStatus();

    /**
     * Returns the address wrapped in WebSocketAddressEntity rather than opening any connection
     * itself.
     */
    @GET("configs/pushServer")
    Observable<AResult<WebSocketAddressEntity>> pushServer();

    //查看剩余次数，与活动次数
    @GET("configs/activity")
    Observable<AResult<DataList<ActivityEntity>>> getActivities(@Query("type") int type);

    // 投票
    @POST("invitation/vote")
    Observable<AResult> vote(@Body VoteResult result);

    // 更新信息
    @POST("user/")
    Observable<AResult<UpdateUserEntity>> updateUser(@Body RequestBody result);

    //查询关注列表
    @POST("user/follow")
    Observable<AResult<FollowEntity>> getFollow(@Body RequestBody result);

    /**
     * All three query keys match their Java parameter names, share_type and invitation_id
     * included.
     */
    @GET("configs/share")
    Observable<AResult<VersionBean>> share(@Query("type") int type, @Query("share_type") int share_type, @Query("invitation_id") int invitation_id);

    //私信
    @POST("user/message")
    Observable<AResult<DataList<MsgEntity>>> message(@Body RequestBody body);

    //上传
    @Headers({"accept: application/json"}) // json
    @POST("upload")
    Observable<AResult<PathBean>> upload(@Query("type") int type, @Body RequestBody result);

    //@+投诉反馈
    @POST("feedback/")
    Observable<AResult> feed(@Body RequestBody body);

    //上传消费记录二维码链接
    @POST("statistics/consultation")
    Observable<AResult<DataList<String[]>>> consultation(@Body RequestBody body);

    /**
     * Posts an OperFollowEntity to follow/. This differs from getFollow, which is a POST to
     * user/follow that returns a FollowEntity.
     */
    @POST("follow/")
    Observable<AResult<String>> follow(@Body OperFollowEntity entity);

    /**
     * 头像列表
     */
    @GET("configs/avatar_list")
    Observable<AResult<List<AvatarListEntity>>> avatar_list();

    /**
     * 获取版权信息
     */
    @GET("configs/video")
    Observable<AResult<VideoEntity>> video();

    /**
     * 判断是否接受条款和隐私协议
     *
     * @param entity 判断是否接受条款和隐私协议
     */
    @POST("user/concat_or_disclaimer")
    Observable<AResult<DataList<ConcatAndDisclaimerEntity>>> concat_or_disclaimer(@Body RequestBody entity);


    /**
     * 获取内部参考信息
     *
     * @param params 参数map
     */
    @GET("invitation/inside_story")
    Observable<AResult<InsiderEntity>> getInsider(@QueryMap Map<String, Object> params);

    /**
     * 精华贴
     */
    @GET("invitation/is_quintessence")
    Observable<AResult<InvitationEntity>> is_quintessence(@Query("year") int year, @Query("index") int index);

    /**
     * 极简
     */
    @GET("configs/related")
    Observable<AResult<RelatedEntity>> related();

    /**
     * Uses the same year and index paging as regular and is_quintessence, with an extra integer
     * type filter.
     */
    @GET("invitation/is_items")
    Observable<AResult<InvitationEntity>> is_items(@Query("type") int type, @Query("year") int year, @Query("index") int index);

    /**
     * The Java parameter startYear goes out under the query key year.
     */
    @GET("reference/")
    Observable<AResult<PropertyEntity>> getPropertyReference(@Query("year") String startYear);
}
