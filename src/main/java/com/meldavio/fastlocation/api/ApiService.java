/*
 * Declares the server calls as Retrofit methods that return RxJava 1 Observables. Nothing is sent
 * until a caller subscribes, as AppContext does with an io scheduler for the request and the main
 * thread for the answer. Every call except the second getMeLocation posts form fields, and most
 * identify the user by a userToken field. Answers are parsed into the entity classes, each of
 * which carries a code that callers check; AppContext treats 1 as success.
 */
package com.meldavio.fastlocation.api;

import com.meldavio.fastlocation.entity.AbStatusVestentity;
import com.meldavio.fastlocation.entity.Codeentity;
import com.meldavio.fastlocation.entity.FriendBean;
import com.meldavio.fastlocation.entity.Hotwordentity;
import com.meldavio.fastlocation.entity.LocationBean;
import com.meldavio.fastlocation.entity.MemberPricesBean;
import com.meldavio.fastlocation.entity.MessageBean;
import com.meldavio.fastlocation.entity.MessageNumBean;
import com.meldavio.fastlocation.entity.RequestFriend;
import com.meldavio.fastlocation.entity.UserInfoentity;
import com.meldavio.fastlocation.entity.Versionentity;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The app's server calls: form posts that answer JSON.
 */
public interface ApiService {

    /**
     * joinType is sent with the calls whose answer can differ per build. AppContext passes the
     * R.string.joinType resource here.
     */
    @FormUrlEncoded
    @POST("app/getAbStatus")
    Observable<AbStatusVestentity> getAbStatus(@Field("joinType") String joinType);

    @FormUrlEncoded
    @POST("app/getversion")
    Observable<Versionentity> getversion(@Field("joinType") String joinType);

    @FormUrlEncoded
    @POST("app/addOpenAPP")
    Observable<Codeentity> addOpenAPP(@Field("event") String event, @Field("userToken") String userToken, @Field("joinType") String joinType);

    /**
     * Sends only the phone number. The code received is then passed to login together with that
     * same phone.
     */
    @FormUrlEncoded
    @POST("app/getCode")
    Observable<Codeentity> getCode(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("app/login")
    Observable<Codeentity> login(@Field("phone") String phone, @Field("code") String code, @Field("joinType") String joinType);

    /**
     * Takes an access token in place of a phone and code, but answers with the same Codeentity as
     * login.
     */
    @FormUrlEncoded
    @POST("app/oneKeyLogin")
    Observable<Codeentity> oneKeyLogin(@Field("accessToken") String accessToken, @Field("joinType") String joinType);

    @FormUrlEncoded
    @POST("app/bindWx")
    Observable<Codeentity> bindWx(@Field("userToken") String userToken, @Field("code") String code);

    @FormUrlEncoded
    @POST("app/getUserInfo")
    Observable<UserInfoentity> getUserInfo(@Field("userToken") String userToken, @Field("joinType") String joinType);

    @FormUrlEncoded
    @POST("app/getFriendList")
    Observable<FriendBean> getFriendList(@Field("userToken") String userToken);

    @FormUrlEncoded
    @POST("app/addFriend")
    Observable<RequestFriend> addFriend(@Field("userToken") String userToken, @Field("phone") String phone, @Field("name") String name);

    /**
     * The same beinvitedUid that FriendBean.DataBean holds for each friend is used by deleteFriend
     * and updateFriend.
     */
    @FormUrlEncoded
    @POST("app/deleteFriend")
    Observable<RequestFriend> deleteFriend(@Field("userToken") String userToken, @Field("beinvitedUid") String beinvitedUid);

    @FormUrlEncoded
    @POST("app/updateFriend")
    Observable<RequestFriend> updateFriend(@Field("userToken") String userToken, @Field("beinvitedUid") String beinvitedUid, @Field("name") String name);

    @FormUrlEncoded
    @POST("app/getHotWord")
    Observable<Hotwordentity> getHotWord(@Field("joinType") String joinType);

    @FormUrlEncoded
    @POST("app/getMessage")
    Observable<MessageBean> getMessage(@Field("userToken") String userToken);

    @FormUrlEncoded
    @POST("app/getMessageNum")
    Observable<MessageNumBean> getMessageNum(@Field("userToken") String userToken);

    /**
     * messageid comes from MessageBean.DataBean. The state is sent as a string in the same form as
     * the message states.
     */
    @FormUrlEncoded
    @POST("app/agreeApply")
    Observable<RequestFriend> agreeApply(@Field("userToken") String userToken, @Field("messageid") String messageid, @Field("state") String state);

    @FormUrlEncoded
    @POST("app/deleteMessage")
    Observable<RequestFriend> deleteMessage(@Field("userToken") String userToken, @Field("messageid") String messageid);

    @FormUrlEncoded
    @POST("app/addLocation")
    Observable<RequestFriend> addLocation(@Field("userToken") String userToken, @Field("latitude") String latitude, @Field("longitude") String longitude, @Field("placeName") String placeName);

    /**
     * Takes the whole list as one JSON string in the json field rather than as separate fields.
     * Its answer is read as a plain String, not an entity.
     */
    @FormUrlEncoded
    @POST("app/addLocationlist")
    Observable<String> addLocationlist(@Field("userToken") String userToken, @Field("json") String json);

    @FormUrlEncoded
    @POST("app/getMeLocation")
    Observable<LocationBean> getMeLocation(@Field("userToken") String userToken);

    /**
     * Same path as the form version above, but it posts a ready-made body. The caller must encode
     * the body and set its media type.
     */
    @POST("app/getMeLocation")
    Observable<LocationBean> getMeLocation(@Body RequestBody body);

    @FormUrlEncoded
    @POST("app/maketryOut")
    Observable<Codeentity> maketryOut(@Field("userToken") String userToken);

    @FormUrlEncoded
    @POST("app/getMemberPrice")
    Observable<MemberPricesBean> getMemberPrice(@Field("userToken") String userToken, @Field("joinType") String joinType);

    /**
     * vtype is the one int field in this interface; all other fields are strings.
     */
    @FormUrlEncoded
    @POST("app/makeOrder")
    Observable<Codeentity> makeOrder(@Field("userToken") String userToken, @Field("vtype") int vtype, @Field("payWay") String payWay, @Field("phone") String phone);

    @FormUrlEncoded
    @POST("app/feedback")
    Observable<Codeentity> feedback(@Field("userToken") String userToken, @Field("content") String content);
}
