package com.tallalia.mygroup.net.retrofit

import com.tallalia.mygroup.mvp.model.bean.BankInfoBean
import com.tallalia.mygroup.mvp.model.bean.BaseBean
import com.tallalia.mygroup.mvp.model.bean.LoginBean
import com.tallalia.mygroup.mvp.model.bean.WXLoginBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {

    @FormUrlEncoded
    @POST("user/send_code")
    fun getCode(@Field("mobile") mobile: String, @Field("type") type: String): Observable<BaseBean>

    @FormUrlEncoded
    @POST("user/login")
    fun login(@Field("mobile") mobile: String, @Field("code") code: String): Observable<LoginBean>

    @FormUrlEncoded
    @POST("user/wx_login")
    fun wxLogin(@Field("code") code: String): Observable<WXLoginBean>

    @GET("user/bank_info")
    fun getBankInfo(@Query("card") card: String): Observable<BankInfoBean>
}
