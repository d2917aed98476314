/*
 * Declares the HTTP endpoints of the API as Retrofit methods; RetrofitManager turns the interface
 * into the live service, and presenters subscribe to the returned Observables. Relative paths
 * resolve against the base URL, the POST methods send form-encoded fields, and the GET methods put
 * their arguments in the query string. Each answer is parsed by Gson into the named bean, and an
 * HTTP error status reaches the subscriber's error handler, where ApiErrorHelper reacts to 401.
 * The @Url argument of scan replaces the base URL for that one call.
 */
package com.tallalia.mygroup.net.retrofit

import com.tallalia.mygroup.mvp.model.bean.BankInfoBean
import com.tallalia.mygroup.mvp.model.bean.BaseBean
import com.tallalia.mygroup.mvp.model.bean.CommentBean
import com.tallalia.mygroup.mvp.model.bean.DetailBean
import com.tallalia.mygroup.mvp.model.bean.EventDetailBean
import com.tallalia.mygroup.mvp.model.bean.EventSignedMemberListBean
import com.tallalia.mygroup.mvp.model.bean.HomeBean
import com.tallalia.mygroup.mvp.model.bean.GroupLivesBean
import com.tallalia.mygroup.mvp.model.bean.GroupMemberListBean
import com.tallalia.mygroup.mvp.model.bean.IsTopicDetailBean
import com.tallalia.mygroup.mvp.model.bean.LevelExtendGroupListBean
import com.tallalia.mygroup.mvp.model.bean.LoginBean
import com.tallalia.mygroup.mvp.model.bean.MemberDetailBean
import com.tallalia.mygroup.mvp.model.bean.OptionsBean
import com.tallalia.mygroup.mvp.model.bean.CreateLiveBean
import com.tallalia.mygroup.mvp.model.bean.UploadBean
import com.tallalia.mygroup.mvp.model.bean.PersonalInfoBean
import com.tallalia.mygroup.mvp.model.bean.WXLoginBean
import com.tallalia.mygroup.mvp.model.bean.ZanBean
import com.tallalia.mygroup.mvp.model.bean.CommissionBean
import com.tallalia.mygroup.mvp.model.bean.CommissionDetailBean
import com.tallalia.mygroup.mvp.model.bean.FavBean
import com.tallalia.mygroup.mvp.model.bean.IntBean
import com.tallalia.mygroup.mvp.model.bean.MedalsBean
import com.tallalia.mygroup.mvp.model.bean.MyApplyGroupBean
import com.tallalia.mygroup.mvp.model.bean.MyAuditEventBean
import com.tallalia.mygroup.mvp.model.bean.MyAuditPersonBean
import com.tallalia.mygroup.mvp.model.bean.MyBuyed
import com.tallalia.mygroup.mvp.model.bean.MyPromotionBean
import com.tallalia.mygroup.mvp.model.bean.MyPromotionDetailBean
import com.tallalia.mygroup.mvp.model.bean.ProfileBean
import com.tallalia.mygroup.mvp.model.bean.ReplyList
import com.tallalia.mygroup.mvp.model.bean.WalletBean
import com.tallalia.mygroup.mvp.model.bean.NewMsgBean
import com.tallalia.mygroup.mvp.model.bean.UserInfoBean
import com.tallalia.mygroup.mvp.model.bean.GroupBroadcastListBean
import com.tallalia.mygroup.mvp.model.bean.GroupUnreadBean
import com.tallalia.mygroup.mvp.model.bean.NewGroupDetailBean
import com.tallalia.mygroup.mvp.model.bean.NewGroupDetailListBean
import com.tallalia.mygroup.mvp.model.bean.CurrentAndHistoryLiveListBean
import com.tallalia.mygroup.mvp.model.bean.PullBean
import com.tallalia.mygroup.mvp.model.bean.LabelBean
import com.tallalia.mygroup.mvp.model.bean.VicinalGroupsBean
import com.tallalia.mygroup.mvp.model.bean.RecommendMemberDetailBean
import com.tallalia.mygroup.mvp.model.bean.LevelAllGroupListBean
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.Part
import retrofit2.http.Url

/**
 * Implemented at runtime by Retrofit in RetrofitManager.create; each call returns a cold
 * Observable, so no request is sent until something subscribes.
 */
interface ApiService {

    /**
     * type is a plain string passed through as given; nothing here limits its values.
     */
    @FormUrlEncoded
    @POST("user/send_code")
    fun getCode(@Field("mobile") mobile: String, @Field("type") type: String): Observable<BaseBean>

    @FormUrlEncoded
    @POST("user/login")
    fun login(@Field("mobile") mobile: String, @Field("code") code: String): Observable<LoginBean>

    /**
     * WXLoginPresenter treats code 0 with non-null data in this answer as a successful login.
     */
    @FormUrlEncoded
    @POST("user/wx_login")
    fun wxLogin(@Field("code") code: String): Observable<WXLoginBean>

    /**
     * A GET, so the card number travels in the URL query string rather than in a body.
     */
    @GET("user/bank_info")
    fun getBankInfo(@Query("card") card: String): Observable<BankInfoBean>

    /**
     * The message-scoped endpoints key on message_id as an Int, encoded as decimal text, e.g. 42
     * becomes message_id=42.
     */
    @FormUrlEncoded
    @POST("event/detail")
    fun getEventDetail(@Field("message_id") messageId: Int): Observable<EventDetailBean>

    /**
     * Paged: page is sent as given, and nothing here fixes its first value or the page size.
     */
    @FormUrlEncoded
    @POST("event/signed_members")
    fun getEventSignedMembers(@Field("message_id") messageId: Int, @Field("page") page: Int): Observable<EventSignedMemberListBean>

    @FormUrlEncoded
    @POST("topic/detail")
    fun getTopicDetail(@Field("message_id") messageId: Int): Observable<DetailBean>

    /**
     * Paged the same way as getEventSignedMembers, for the options posted on a topic.
     */
    @FormUrlEncoded
    @POST("topic/options")
    fun getOptions(@Field("message_id") messageId: Int, @Field("page") page: Int): Observable<OptionsBean>

    /**
     * deleteTopic, share and report each send only message_id and answer with BaseBean.
     */
    @FormUrlEncoded
    @POST("topic/delete")
    fun deleteTopic(@Field("message_id") messageId: Int): Observable<BaseBean>

    /**
     * Answered with ZanBean, unlike the BaseBean of the neighbouring topic calls.
     */
    @FormUrlEncoded
    @POST("topic/zan")
    fun zan(@Field("message_id") messageId: Int): Observable<ZanBean>

    @FormUrlEncoded
    @POST("topic/share")
    fun share(@Field("message_id") messageId: Int): Observable<BaseBean>

    @FormUrlEncoded
    @POST("topic/report")
    fun report(@Field("message_id") messageId: Int): Observable<BaseBean>

    /**
     * Keyed by comment_id alone; no message_id is sent.
     */
    @FormUrlEncoded
    @POST("topic/del_option")
    fun delOption(@Field("comment_id") commentId: Int): Observable<BaseBean>

    /**
     * TopicCommentPresenter passes comment_id 0; e.g. comment(42, 0, "ok") posts
     * message_id=42&comment_id=0&content=ok.
     */
    @FormUrlEncoded
    @POST("topic/comment")
    fun comment(@Field("message_id") messageId: Int, @Field("comment_id") commentId: Int, @Field("content") content: String): Observable<CommentBean>

    /**
     * Uploads one image; the answer holds its URL.
     */
    @Multipart
    @POST("upload/image")
    fun uploadImage(@Header("token") token: String, @Part file: MultipartBody.Part): Observable<UploadBean>

    /**
     * All seven fields are strings; front_image and back_image are strings too, so this call
     * carries no file bytes.
     */
    @FormUrlEncoded
    @POST("user/realname_auth")
    fun realNameAuth(@Field("name") name: String, @Field("id_no") idNo: String, @Field("bank_card") card: String,
                     @Field("mobile") mobile: String, @Field("code") code: String,
                     @Field("front_image") frontImage: String, @Field("back_image") backImage: String): Observable<BaseBean>

    /**
     * is_open and group_id are Ints, title and cover strings; cover is a string, not a file part.
     */
    @FormUrlEncoded
    @POST("live/create")
    fun createLive(@Field("title") title: String, @Field("cover") cover: String, @Field("is_open") isOpen: Int,
                   @Field("group_id") groupId: Int): Observable<CreateLiveBean>

    /**
     * A GET, so page goes in the query string, e.g. home/messages?page=1.
     */
    @GET("home/messages")
    fun getHome(@Query("page") page: Int): Observable<HomeBean>
    /**
     * Paged member list of one group; group_id and page are both sent as form fields.
     */
    @FormUrlEncoded
    @POST("group/members")
    fun getMemberList(@Field("group_id") groupId: Int, @Field("page") page: Int): Observable<GroupMemberListBean>

    /**
     * setAdmin, moveOut and setSeniors take the same group_id and user_id pair and answer only
     * with BaseBean.
     */
    @FormUrlEncoded
    @POST("group/set_admin")
    fun setAdmin(@Field("group_id") groupId: Int, @Field("user_id") userId: Int): Observable<BaseBean>

    @FormUrlEncoded
    @POST("group/move_out")
    fun moveOut(@Field("group_id") groupId: Int, @Field("user_id") userId: Int): Observable<BaseBean>

    @FormUrlEncoded
    @POST("group/set_senior")
    fun setSeniors(@Field("group_id") groupId: Int, @Field("user_id") userId: Int): Observable<BaseBean>

    /**
     * Sends group_id only; no user id is part of the request.
     */
    @FormUrlEncoded
    @POST("group/show_in_members")
    fun showInMembers(@Field("group_id") groupId: Int): Observable<BaseBean>

    /**
     * Asks for user_id as a member of group_id; both ids are sent.
     */
    @FormUrlEncoded
    @POST("group/member_detail")
    fun getMemberDetail(@Field("group_id") groupId: Int, @Field("user_id") userId: Int): Observable<MemberDetailBean>

    /**
     * The form field is named remark though the Kotlin parameter is markName;
     * UpdateProfilePresenter.updateMarkName calls this.
     */
    @FormUrlEncoded
    @POST("group/set_remark")
    fun updateMarkName(@Field("to_user_id") toUserId: Int, @Field("group_id") groupId: Int, @Field("remark") markName: String): Observable<BaseBean>

    /**
     * A GET with no arguments; PersonalInfoPresenter reads its data or shows its msg.
     */
    @GET("user/info")
    fun getPersonalInfo(): Observable<PersonalInfoBean>

    /** Saves one field of the user's own profile: username, company, position, city or truename. */
    @FormUrlEncoded
    @POST("user/update_info")
    fun updateInfo(@Field("field") field: String, @Field("value") value: String): Observable<BaseBean>

    /**
     * Paged like getMemberList, keyed by group_id.
     */
    @FormUrlEncoded
    @POST("group/lives")
    fun groupLives(@Field("group_id") groupId: Int, @Field("page") page: Int): Observable<GroupLivesBean>

    /**
     * Sends glid with group_id, the same pair deleteHistoryLive sends.
     */
    @FormUrlEncoded
    @POST("group/live_topic")
    fun isTopicDetail(@Field("glid") glid: Int, @Field("group_id") groupId: Int): Observable<IsTopicDetailBean>

    @FormUrlEncoded
    @POST("group/delete_live")
    fun deleteHistoryLive(@Field("glid") glid: Int, @Field("group_id") groupId: Int): Observable<BaseBean>

    @FormUrlEncoded
    @POST("group/extend_groups")
    fun getExtendGroups(@Field("group_id") groupId: Int): Observable<LevelExtendGroupListBean>
    /**
     * A GET without parameters, like getPersonalInfo but answered with ProfileBean.
     */
    @GET("user/profile")
    fun getProfile(): Observable<ProfileBean>

    /**
     * user_id goes in the query string; the answer is an IntBean.
     */
    @GET("user/is_auditor")
    fun isAuditor(@Query("user_id") userId: Int): Observable<IntBean>

    /**
     * Opens the address a scanned QR code holds.
     */
    @GET
    fun scan(@Url url: String): Observable<BaseBean>

    /**
     * pwd and repwd are both sent; nothing here checks that they match.
     */
    @FormUrlEncoded
    @POST("user/change_transpwd")
    fun changeTranspwd(@Field("code") code: String, @Field("pwd") pwd: String, @Field("repwd") repwd: String): Observable<BaseBean>

    @GET("wallet/info")
    fun getWallet(): Observable<WalletBean>

    /**
     * money is a String, so the amount is sent exactly as typed, e.g. "10.50" stays 10.50; type is
     * an Int.
     */
    @FormUrlEncoded
    @POST("wallet/withdraw")
    fun applyWithdraw(@Field("type") type: Int, @Field("name") name: String, @Field("bank_account") bankAccount: String,
                      @Field("money") money: String): Observable<BaseBean>

    /**
     * status is a String and pagesize is sent explicitly, unlike the other paged calls, which send
     * page alone.
     */
    @FormUrlEncoded
    @POST("order/list")
    fun getBuyInfo(@Field("status") status: String, @Field("page") page: Int, @Field("pagesize") pageSize: Int,
                   @Field("keyword") keyword: String): Observable<MyBuyed>

    /**
     * order_id is a String here and in closeOrder, unlike the Int ids elsewhere.
     */
    @FormUrlEncoded
    @POST("order/invoice")
    fun submitTickets(@Field("order_id") orderId: String, @Field("email") email: String, @Field("company") company: String,
                      @Field("tax") tax: String): Observable<BaseBean>

    @FormUrlEncoded
    @POST("order/close")
    fun closeOrder(@Field("order_id") orderId: String): Observable<BaseBean>

    /**
     * A GET, so keyword goes in the query string; an empty keyword is still sent as keyword=.
     */
    @GET("favorite/list")
    fun getFavList(@Query("keyword") keyword: String): Observable<FavBean>

    /**
     * Keyed by message_id, while getFavList takes only a keyword.
     */
    @FormUrlEncoded
    @POST("favorite/cancel")
    fun cancelFav(@Field("message_id") messageId: Int): Observable<BaseBean>

    @FormUrlEncoded
    @POST("promotion/list")
    fun getPromotions(@Field("page") page: Int): Observable<MyPromotionBean>

    /**
     * getPromotionDetail, getCommissionList and getCommissionDetail all key on message_id; the
     * last adds user_id and page.
     */
    @FormUrlEncoded
    @POST("promotion/detail")
    fun getPromotionDetail(@Field("message_id") messageId: Int): Observable<MyPromotionDetailBean>

    @FormUrlEncoded
    @POST("promotion/commissions")
    fun getCommissionList(@Field("message_id") messageId: Int, @Field("page") page: Int): Observable<CommissionBean>

    @FormUrlEncoded
    @POST("promotion/commission_detail")
    fun getCommissionDetail(@Field("message_id") messageId: Int, @Field("user_id") userId: Int,
                            @Field("page") page: Int): Observable<CommissionDetailBean>

    /**
     * A GET with no arguments, answered with MedalsBean.
     */
    @GET("medal/list")
    fun getMedals(): Observable<MedalsBean>

    /**
     * ShareXunZhangPresenter.medals calls this with an image string it also hands back to the view
     * along with the answer.
     */
    @FormUrlEncoded
    @POST("medal/share")
    fun shareMedal(@Field("message_id") messageId: Int, @Field("image") image: String): Observable<BaseBean>

    /**
     * price, name and phone are strings sent verbatim; reason is free text.
     */
    @FormUrlEncoded
    @POST("goods/submit_platform")
    fun submitToPlatform(@Field("message_id") messageId: Int, @Field("reason") reason: String, @Field("name") name: String,
                         @Field("phone") phone: String, @Field("price") price: String): Observable<BaseBean>

    /** The posts awaiting audit in the groups the user runs. */
    @FormUrlEncoded
    @POST("audit/messages")
    fun getAuditMessages(@Field("page") page: Int): Observable<MyAuditEventBean>

    /** The requests to join the groups the user runs. */
    @FormUrlEncoded
    @POST("audit/persons")
    fun getAuditPersons(@Field("page") page: Int): Observable<MyAuditPersonBean>

    /**
     * getReplyList, replyApply and auditPerson all name a join request by the same user_id and
     * group_id pair.
     */
    @FormUrlEncoded
    @POST("audit/replies")
    fun getReplyList(@Field("user_id") userId: Int, @Field("group_id") groupId: Int): Observable<ReplyList>

    @FormUrlEncoded
    @POST("audit/reply")
    fun replyApply(@Field("user_id") userId: Int, @Field("group_id") groupId: Int, @Field("content") content: String): Observable<BaseBean>

    @FormUrlEncoded
    @POST("audit/person")
    fun auditPerson(@Field("user_id") userId: Int, @Field("group_id") groupId: Int): Observable<BaseBean>

    /**
     * Keyed by good_id, with status and user_id; ReplyGroupPresenter.auditsFromMessage passes all
     * three through.
     */
    @FormUrlEncoded
    @POST("audit/message")
    fun auditsFromMessage(@Field("good_id") goodId: Int, @Field("status") status: Int, @Field("user_id") userId: Int): Observable<BaseBean>

    /** A post awaiting audit: its title and text, for its group's master and admins. */
    @FormUrlEncoded
    @POST("audit/message_detail")
    fun getAuditMessageDetail(@Field("message_id") messageId: Int): Observable<DetailBean>

    /** Passes (status 2) or refuses (status 1) a post awaiting audit. */
    @FormUrlEncoded
    @POST("audit/message_status")
    fun auditMessage(@Field("message_id") messageId: Int, @Field("status") status: Int): Observable<BaseBean>

    /** The user's own applications to join groups. */
    @FormUrlEncoded
    @POST("apply/groups")
    fun getApplyGroups(@Field("page") page: Int): Observable<MyApplyGroupBean>

    /**
     * Shares the good_id key with auditsFromMessage.
     */
    @FormUrlEncoded
    @POST("apply/delete")
    fun deleteApply(@Field("good_id") goodId: Int): Observable<BaseBean>

    /**
     * A GET; UserInfoPresenter answers a placeholder at once and hands this answer to the view
     * later.
     */
    @GET("user/im_info")
    fun getUserInfo(@Query("user_id") userId: Int): Observable<UserInfoBean>

    /** The user's messages: the new ones when [isRead] is 1, those read before when it is 0. */
    @FormUrlEncoded
    @POST("message/list")
    fun getMessages(@Field("page") page: Int, @Field("is_read") isRead: Int): Observable<NewMsgBean>

    /**
     * getGroupDetail, getGroupMessages, getGroupBroadcasts and getGroupUnread serve
     * NewGroupDetailPresenter, each keyed by group_id.
     */
    @FormUrlEncoded
    @POST("group/detail")
    fun getGroupDetail(@Field("group_id") groupId: Int): Observable<NewGroupDetailBean>

    /**
     * The only paged group call here; NewGroupDetailPresenter stores its group_id for later row
     * actions.
     */
    @FormUrlEncoded
    @POST("group/messages")
    fun getGroupMessages(@Field("group_id") groupId: Int, @Field("page") page: Int): Observable<NewGroupDetailListBean>

    @FormUrlEncoded
    @POST("group/broadcasts")
    fun getGroupBroadcasts(@Field("group_id") groupId: Int): Observable<GroupBroadcastListBean>

    @FormUrlEncoded
    @POST("group/unread")
    fun getGroupUnread(@Field("group_id") groupId: Int): Observable<GroupUnreadBean>

    /**
     * The Kotlin guide parameter is sent as show_guide.
     */
    @FormUrlEncoded
    @POST("group/show_control")
    fun showControl(@Field("group_id") groupId: Int, @Field("show_guide") guide: Int): Observable<BaseBean>

    /**
     * NewGroupDetailPresenter reaches this from both of its quitGroup overloads.
     */
    @FormUrlEncoded
    @POST("group/quit")
    fun quitGroup(@Field("group_id") groupId: Int): Observable<BaseBean>

    /**
     * reportUser and blackEvent key on message_id, blackUser on user_id; none of them sends
     * group_id.
     */
    @FormUrlEncoded
    @POST("group/report_user")
    fun reportUser(@Field("message_id") messageId: Int): Observable<BaseBean>

    @FormUrlEncoded
    @POST("group/black_user")
    fun blackUser(@Field("user_id") userId: Int): Observable<BaseBean>

    @FormUrlEncoded
    @POST("group/black_event")
    fun blackEvent(@Field("message_id") messageId: Int): Observable<BaseBean>

    /**
     * group_id comes from NewGroupDetailPresenter's stored groupId, not from the row, so its
     * request must have run first; otherwise 0 is sent.
     */
    @FormUrlEncoded
    @POST("group/delete_message")
    fun deleteGroupMessage(@Field("group_id") groupId: Int, @Field("message_id") messageId: Int): Observable<BaseBean>

    /**
     * Removes by uid rather than message_id, with the same stored group_id.
     */
    @FormUrlEncoded
    @POST("group/del_user_message")
    fun delUserMessage(@Field("group_id") groupId: Int, @Field("uid") uid: Int): Observable<BaseBean>

    /**
     * group_id is the feed's group and from_gid the other group; addWhite sends the same pair.
     */
    @FormUrlEncoded
    @POST("group/extend")
    fun extendGroup(@Field("group_id") groupId: Int, @Field("from_gid") fromGid: Int): Observable<BaseBean>

    @FormUrlEncoded
    @POST("group/add_white")
    fun addWhite(@Field("group_id") groupId: Int, @Field("from_gid") fromGid: Int): Observable<BaseBean>

    /** The lives of the user's groups, on now and ended. */
    @GET("live/list")
    fun getLives(): Observable<CurrentAndHistoryLiveListBean>

    /**
     * Keyed by room_id, a different field from the glid the group live calls send.
     */
    @FormUrlEncoded
    @POST("live/pull_url")
    fun getPullUrl(@Field("room_id") roomId: Int): Observable<PullBean>

    /** The groups of a label: 0 all, 1 科技, 2 教育, 3 文艺, 4 生活, 5 娱乐, 6 健康, 7 时尚, 8 美食, 9 经济, 10 行业, 11 其他. */
    @FormUrlEncoded
    @POST("group/label_groups")
    fun getLabelGroups(@Field("page") page: Int, @Field("label") label: Int): Observable<LabelBean>

    /** The groups near the place the user last set, the nearest first. */
    @FormUrlEncoded
    @POST("group/vicinal_groups")
    fun getVicinalGroups(@Field("page") page: Int): Observable<VicinalGroupsBean>

    /**
     * Both coordinates are strings sent as given, e.g. latitude=31.23; their precision is up to
     * the caller.
     */
    @FormUrlEncoded
    @POST("user/set_location")
    fun setCurrentLocation(@Field("latitude") latitude: String, @Field("longitude") longitude: String): Observable<BaseBean>

    /**
     * RecommendMemberDetailPresenter calls this with the chosen user's id.
     */
    @FormUrlEncoded
    @POST("user/recommend_detail")
    fun getRecommendMemberDetail(@Field("user_id") userId: Int): Observable<RecommendMemberDetailBean>

    /** The groups the user created and joined, as trees of sub-groups. */
    @GET("group/my_groups")
    fun getMyGroups(): Observable<LevelAllGroupListBean>
}
