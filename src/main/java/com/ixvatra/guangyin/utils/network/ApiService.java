/*
 * Retrofit interface that declares every server endpoint used by the app. Most methods are
 * form-encoded POSTs that send a map of string fields. They return an RxJava Observable of
 * BaseResponse, whose payload type T fits the endpoint: a bean, a list, or a plain string. Two
 * upload methods send a single multipart file part with extra values as URL query parameters. The
 * download method instead returns a Retrofit Call for a full URL. All paths are relative and
 * resolve against the base URL of the Retrofit instance that creates this interface.
 */
package com.ixvatra.guangyin.utils.network;

import com.ixvatra.guangyin.bean.BannerAll;
import com.ixvatra.guangyin.bean.FaAllBean;
import com.ixvatra.guangyin.bean.PayBean;
import com.ixvatra.guangyin.bean.TypeBean;
import com.ixvatra.guangyin.bean.UpdateBean;
import com.ixvatra.guangyin.bean.UserBean;
import com.ixvatra.guangyin.bean.VipBean;
import com.ixvatra.guangyin.bean.YanzhiBean;
import com.ixvatra.guangyin.wxpay.PrepayIdInfo;
import com.ixvatra.guangyin.wxpay.WeiXinConfig;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    //获取版本信息
    @FormUrlEncoded
    @POST("api_user/check_versions")
    Observable<BaseResponse<UpdateBean>> getUpdateUrl(
            @FieldMap Map<String, String> formValue
    );

    //微信登陆
    @FormUrlEncoded
    @POST("api_user/user_Login_wx")
    Observable<BaseResponse<UserBean>> wxLogin(
            @FieldMap Map<String, String> formValue
    );

    //获取banner
    @FormUrlEncoded
    @POST("api_user/getlist_banner")
    Observable<BaseResponse<BannerAll>> getBanner(
            @FieldMap Map<String, String> formValue
    );

    //获取模板列表
    @FormUrlEncoded
    @POST("api_lvjing/get_template_list")
    Observable<BaseResponse<List<FaAllBean>>> getFaXingItem(
            @FieldMap Map<String, String> formValue
    );

    //获取会员规格
    @FormUrlEncoded
    @POST("api_user/getlist_guige")
    Observable<BaseResponse<List<PayBean>>> getPayGuiGe(
            @FieldMap Map<String, String> formValue
    );

    //获取工具列表
    @FormUrlEncoded
    @POST("api_lvjing/get_gongneng_by_type")
    Observable<BaseResponse<List<TypeBean>>> getToolItem(
            @FieldMap Map<String, String> formValue
    );

    //获取微信配置
    @FormUrlEncoded
    @POST("api_user/get_wx_config")
    Observable<BaseResponse<WeiXinConfig>> getWxConfig(
            @FieldMap Map<String, String> formValue
    );

    //获取会员信息
    @FormUrlEncoded
    @POST("api_user/check_user_is_member")
    Observable<BaseResponse<VipBean>> isVip(
            @FieldMap Map<String, String> formValue
    );

    //上传统计信息
    @FormUrlEncoded
    @POST("api_lvjing/add_use_log")
    Observable<BaseResponse<String>> tongjiClick(
            @FieldMap Map<String, String> formValue
    );

    //上传反馈信息
    @FormUrlEncoded
    @POST("api_user/user_feedback")
    Observable<BaseResponse<String>> feed(
            @FieldMap Map<String, String> formValue
    );

    //换脸
    @FormUrlEncoded
    @POST("api_lvjing/ai_face_change")
    Observable<BaseResponse<String>> huanFaXing(
            @FieldMap Map<String, String> formValue
    );

    //换脸
    @FormUrlEncoded
    @POST("api_lvjing/ai_face_change")
    Observable<BaseResponse<String>> upLoadFace(
            @FieldMap Map<String, String> formValue
    );

    //上传黑白
    @FormUrlEncoded
    @POST("api_lvjing/img_shangse")
    Observable<BaseResponse<String>> upLoadHeiBai(
            @FieldMap Map<String, String> formValue
    );

    //上传漫画
    @FormUrlEncoded
    @POST("api_lvjing/img_manhua")
    Observable<BaseResponse<String>> upLoadManHua(
            @FieldMap Map<String, String> formValue
    );

    //上传性别
    @FormUrlEncoded
    @POST("api_lvjing/change_gender")
    Observable<BaseResponse<String>> upLoadSex(
            @FieldMap Map<String, String> formValue
    );

    //上传年龄
    @FormUrlEncoded
    @POST("api_lvjing/change_age")
    Observable<BaseResponse<String>> upLoadShig(
            @FieldMap Map<String, String> formValue
    );

    //上传颜值
    @FormUrlEncoded
    @POST("api_lvjing/yanzhi_ceshi")
    Observable<BaseResponse<YanzhiBean>> upLoadYanZhi(
            @FieldMap Map<String, String> formValue
    );

    //会员激活
    @FormUrlEncoded
    @POST("api_toutiao_hui/toutiao_jihuo")
    Observable<BaseResponse<String>> toJihuo(
            @FieldMap Map<String, String> formValue
    );

    //上传证件照
    @Multipart
    @POST("api_lvjing/get_zhengjian")
    Observable<BaseResponse<String>> upLoadZhengj(
            @Part MultipartBody.Part file,
            @Query("id_user") String id_user,
            @Query("color") String color,
            @Query("size") String size
    );

    //上传图片
    @Multipart
    @POST("api_uploadfile/UploadFileToOSSByType")
    Observable<BaseResponse<List<String>>> upLoadImage(
            @Part MultipartBody.Part file,
            @Query("type") String type
    );

    //上传注销
    @FormUrlEncoded
    @POST("api_user/user_log_off")
    Observable<BaseResponse<String>> zhuxiao(
            @FieldMap Map<String, String> formValue
    );

    //开通会员获取订单信息
    @FormUrlEncoded
    @POST("api_user/buy_member")
    Observable<BaseResponse<PrepayIdInfo>> toPrePay(
            @FieldMap Map<String, String> formValue
    );

    //开通会员
    @FormUrlEncoded
    @POST("api_user/buy_member_ai")
    Observable<BaseResponse<String>> buy_member_ai(
            @FieldMap Map<String, String> formValue
    );

    //按链接下载文件
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);

}
