/*
 * Declares each server call as a Retrofit method; a Retrofit from RetrofitBuilder runs them, Gson
 * parses each reply into the declared model type, and callbacks arrive on the main thread. Replies
 * come in three shapes. Most calls return a JSON array, typed List, while the date-range and
 * gallery reads return one wrapper object holding a Table array, and mobilePostFeedbackByParent
 * alone expects a single ResponseBean. Query keys are named, so parameter order does not matter,
 * and a null query value is left out of the URL.
 */
package support;

import java.util.List;

import models.AdminBean;
import models.AttendanceBean;
import models.CommentsReplyBean;
import models.DayCareBean;
import models.EventBean;
import models.FeedbackBean;
import models.FeesBean;
import models.FeesScheduleBean;
import models.GalleryBean;
import models.GalleryListBean;
import models.GcmBean;
import models.HoliDayCalendarBean;
import models.MealCalenderBean;
import models.NotificationCountBean;
import models.ParentStatusBean;
import models.PostAdminBean;
import models.ResponseBean;
import models.StudentAbsenteeBean;
import models.StudentAlertBean;
import models.StudentProfileBean;
import models.TeacherCommentBean;
import models.TimeLineParent;
import models.TimeTableBean;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The school server's calls, relative to CommunicationManager.finalUrl. Reads are GET with query
 * parameters; calls that change data are POST (query parameters, a JSON body or multipart).
 */
public interface WebApi {

    // Sign-in and account

    @POST("postUserLogin")
    Call<List<ResponseBean>> postUserLogin(@Query("schoolid") String schoolId, @Query("branchid") String branchId,
                                           @Query("username") String userName, @Query("password") String password);

    /**
     * Named as an update but sent as a GET. The reply rows are ResponseBean, whose year, class and
     * division fields carry the values that were refreshed.
     */
    @GET("updateYearIdForParent")
    Call<List<ResponseBean>> updateYearIdForParent(@Query("schoolid") String schoolId, @Query("branchid") String branchId,
                                                   @Query("studentid") String studentId);

    /**
     * The same GcmBean type serves as the request body and as the reply row.
     */
    @POST("mobile_RegisterDeviceForNotification")
    Call<List<GcmBean>> mobileRegisterDeviceForNotification(@Body GcmBean gcmBean);

    /**
     * Sends the password in the JSON body rather than in the URL. The reply rows are
     * ParentStatusBean, which exposes getters only for result and PlanID.
     */
    @POST("mobile_GetParentstatusPass")
    Call<List<ParentStatusBean>> mobileGetParentstatusPass(@Body ParentStatusBean parentStatusBean);

    /**
     * devicetype and deviceuniqueid are lowercase query keys here, unlike the deviceUniqueId JSON
     * key that GcmBean sends.
     */
    @POST("mobile_ParentLogout")
    Call<List<ResponseBean>> mobileParentLogout(@Query("schoolid") String schoolId, @Query("branchid") String branchId,
                                                @Query("studentid") String studentId, @Query("devicetype") String deviceType,
                                                @Query("deviceuniqueid") String deviceUniqueId);

    // Notification counts

    @GET("mobile_GetNotificationCount")
    Call<List<NotificationCountBean>> mobileGetNotificationCount(@Query("schoolid") String schoolId, @Query("branchid") String branchId,
                                                                 @Query("studentid") String studentId, @Query("yearid") String yearId);

    /**
     * moduleName picks the one module whose count is cleared, named as in
     * NotificationCountBean.modulename. The parameter order differs from the read call, which has
     * no effect because query keys are named.
     */
    @POST("mobile_ClearNotificationCount")
    Call<List<ResponseBean>> mobileClearNotificationCount(@Query("schoolid") String schoolId, @Query("studentid") String studentId,
                                                          @Query("branchid") String branchId, @Query("yearid") String yearId,
                                                          @Query("modulename") String moduleName);

    // School Diary and alerts

    @GET("Mobile_getTimelinedatebyParentId")
    Call<List<TimeLineParent>> mobileGetTimelinedatebyParentId(@Query("schoolid") String schoolId, @Query("yearId") String yearId,
                                                               @Query("parentid") String parentId, @Query("pagenumber") String pageNumber);

    /**
     * Activityid is capitalised in the query key, unlike most keys here, and flag is sent exactly
     * as given.
     */
    @POST("Mobile_LikeUnlikeTimeline")
    Call<List<ResponseBean>> mobileLikeUnlikeTimeline(@Query("schoolid") String schoolId, @Query("Activityid") String activityId,
                                                      @Query("flag") String flag);

    /**
     * Sdate and Edate bound the range. The reply is a single StudentAlertBean wrapper, not a list.
     */
    @GET("mobile_GetStudentAlert")
    Call<StudentAlertBean> mobileGetStudentAlert(@Query("schoolid") String schoolId, @Query("branchid") String branchId,
                                                 @Query("yearid") String yearId, @Query("studentid") String studentId,
                                                 @Query("Sdate") String sDate, @Query("Edate") String eDate);

    /**
     * alertId is an int and goes into the URL as its decimal text; it matches the int alertid of a
     * StudentAlertBean row.
     */
    @POST("mobile_SeenAlertByStudentId")
    Call<List<ResponseBean>> mobileSeenAlertByStudentId(@Query("schoolid") String schoolId, @Query("studentid") String studentId,
                                                        @Query("alertid") int alertId);

    // Attendance, events, comments

    @GET("mobile_GetStudentAttendanceInfo")
    Call<AttendanceBean> mobileGetStudentAttendanceInfo(@Query("schoolid") String schoolId, @Query("branchid") String branchId,
                                                        @Query("yearid") String yearId, @Query("studentid") String studentId,
                                                        @Query("currentDate") String currentDate, @Query("lastDate") String lastDate);

    /**
     * Takes the same six parameters and range keys as mobileGetStudentAlert, but returns one
     * EventBean wrapper.
     */
    @GET("mobile_GetStudentEvent")
    Call<EventBean> mobileGetStudentEvent(@Query("schoolid") String schoolId, @Query("branchid") String branchId,
                                          @Query("yearid") String yearId, @Query("studentid") String studentId,
                                          @Query("Sdate") String sDate, @Query("Edate") String eDate);

    /**
     * Takes the same range parameters again. The thread calls below need a staffid and a comentid,
     * the two ids each TeacherCommentBean row carries.
     */
    @GET("mobile_GetStudentPersonalComment")
    Call<TeacherCommentBean> mobileGetStudentPersonalComment(@Query("schoolid") String schoolId, @Query("branchid") String branchId,
                                                             @Query("yearid") String yearId, @Query("studentid") String studentId,
                                                             @Query("Sdate") String sDate, @Query("Edate") String eDate);

    /**
     * comentid is the query key spelled as it stands. The reply is one CommentsReplyBean, whose
     * TableBean rows are the type NewFullScreenImageAdapter pages through.
     */
    @GET("mobile_GetCommentsfromPersonalComment")
    Call<CommentsReplyBean> mobileGetCommentsfromPersonalComment(@Query("schoolid") String schoolId, @Query("branchid") String branchId,
                                                                 @Query("yearid") String yearId, @Query("staffid") String staffId,
                                                                 @Query("comentid") String comentId);

    @Multipart
    @POST("mobile_PostCommentsReplyNew")
    Call<List<ResponseBean>> mobilePostCommentsReply(@Part("schoolid") RequestBody schoolId, @Part("branchid") RequestBody branchId,
                                                     @Part("yearid") RequestBody yearId, @Part("staffid") RequestBody staffId,
                                                     @Part("comentid") RequestBody comentId, @Part("studentid") RequestBody studentId,
                                                     @Part("strComment") RequestBody comment, @Part("filename") RequestBody fileName,
                                                     @Part("fileuploadstatus") RequestBody fileUploadStatus,
                                                     @Part MultipartBody.Part file);

    // Gallery

    @GET("mobile_GetFrontAlbumForManageGallery")
    Call<GalleryBean> mobileGetFrontAlbumForManageGallery(@Query("schoolid") String schoolId, @Query("branchid") String branchId);

    /**
     * albumid is a String here, while GalleryBean rows hold it as an int, so it needs converting
     * before the call. studentid scopes the islove value in each row.
     */
    @GET("mobile_GetAlbumPhotosWithLikebyID")
    Call<GalleryListBean> mobileGetAlbumPhotosWithLikebyID(@Query("schoolid") String schoolId, @Query("albumid") String albumId,
                                                           @Query("studentid") String studentId);

    /**
     * isLove is sent as a String, the type GalleryListBean rows use for islove. photoid is
     * likewise a String here, against the row's int photoid.
     */
    @POST("mobile_LikeUnlikeAlbumPhotobyID")
    Call<List<ResponseBean>> mobileLikeUnlikeAlbumPhotobyID(@Query("schoolid") String schoolId, @Query("studentid") String studentId,
                                                            @Query("albumid") String albumId, @Query("photoid") String photoId,
                                                            @Query("isLove") String isLove);

    // Timetable, meals, holidays

    @GET("mobile_GetStudentTimeTable")
    Call<TimeTableBean> mobileGetStudentTimeTable(@Query("schoolid") String schoolId, @Query("branchid") String branchId,
                                                  @Query("yearid") String yearId, @Query("studentid") String studentId);

    /**
     * Returns a bare JSON array of days rather than a Table wrapper.
     */
    @GET("mobile_GetStudentMealCalender")
    Call<List<MealCalenderBean>> mobileGetStudentMealCalender(@Query("schoolid") String schoolId, @Query("branchid") String branchId,
                                                              @Query("yearid") String yearId, @Query("studentid") String studentId);

    /**
     * Holidays depend only on the school and the year; there is no branch or student parameter.
     */
    @GET("mobile_GetHolidayDetails")
    Call<List<HoliDayCalendarBean>> mobileGetHolidayDetails(@Query("schoolid") String schoolId, @Query("yearid") String yearId);

    // Profile, fees, day care

    @GET("mobile_GetStudentProfileInformations")
    Call<List<StudentProfileBean>> mobileGetStudentProfileInfo(@Query("schoolid") String schoolId, @Query("branchid") String branchId,
                                                               @Query("yearid") String yearId, @Query("studentid") String studentId);

    /**
     * The profile edits travel as query parameters on a POST, so a null value drops its key from
     * the URL.
     */
    @POST("editParentProfile")
    Call<List<ResponseBean>> editParentProfile(@Query("schoolid") String schoolId, @Query("yearid") String yearId,
                                               @Query("branchid") String branchId, @Query("studentid") String studentId,
                                               @Query("emailid") String emailId, @Query("currentaddress") String currentAddress,
                                               @Query("primarymobile") String primaryMobile);

    /**
     * isstudent is sent as a text part like every id, and the picture goes as the unnamed
     * MultipartBody.Part.
     */
    @Multipart
    @POST("updateStudentTeacherProfilePic")
    Call<List<ResponseBean>> updateStudentTeacherProfilePic(@Part("schoolid") RequestBody schoolId, @Part("branchid") RequestBody branchId,
                                                            @Part("yearid") RequestBody yearId, @Part("studentid") RequestBody studentId,
                                                            @Part("isstudent") RequestBody isStudent, @Part MultipartBody.Part file);

    /**
     * Keyed by school and student only; each FeesBean in the list carries the totals plus its lst
     * of payments.
     */
    @GET("mobile_FeesListParent")
    Call<List<FeesBean>> mobileFeesListParent(@Query("schoolid") String schoolId, @Query("studentid") String studentId);

    /**
     * Adds classid to the fee keys.
     */
    @GET("mobile_FeeSchedule")
    Call<List<FeesScheduleBean>> mobileFeeSchedule(@Query("schoolid") String schoolId, @Query("studentid") String studentId,
                                                   @Query("classid") String classId);

    /**
     * startdate and enddate are lowercase keys here, unlike Sdate and Edate elsewhere. The dates
     * are sent exactly as the strings passed in.
     */
    @GET("mobile_INOutTranscationListParent")
    Call<List<DayCareBean>> mobileINOutTranscationListParent(@Query("schoolid") String schoolId, @Query("studentid") String studentId,
                                                             @Query("startdate") String startDate, @Query("enddate") String endDate);

    // Absentee forms and feedback

    @GET("getAllAdminDetalis")
    Call<List<AdminBean>> getAllAdminDetalis(@Query("schoolid") String schoolId, @Query("yearid") String yearId,
                                             @Query("branchid") String branchId);

    /**
     * The whole PostAdminBean goes as the JSON body, with its ids as numbers rather than the
     * string ids of the query calls.
     */
    @POST("mobile_PostStudentAbsentee")
    Call<List<ResponseBean>> mobilePostStudentAbsentee(@Body PostAdminBean postAdminBean);

    /**
     * Reads back the absentee forms already sent, as StudentAbsenteeBean rows.
     */
    @GET("mobile_GetStudentAbsenteeList")
    Call<List<StudentAbsenteeBean>> mobileGetStudentAbsenteeList(@Query("schoolid") String schoolId, @Query("branchid") String branchId,
                                                                 @Query("yearid") String yearId, @Query("studentid") String studentId);

    /**
     * Returns FeedbackBean rows; the seen call below takes a sendfileid rather than a student id.
     */
    @GET("mobile_GetStudentFeedBackListByStudentId")
    Call<List<FeedbackBean>> mobileGetStudentFeedBackListByStudentId(@Query("schoolid") String schoolId, @Query("branchid") String branchId,
                                                                     @Query("yearid") String yearId, @Query("studentid") String studentId);

    /**
     * Takes only the school, the year and sendfileid. Like the other seen calls, it is a POST with
     * query parameters and a ResponseBean list reply.
     */
    @POST("mobile_SeenFeedBakByIdForParent")
    Call<List<ResponseBean>> mobileSeenFeedBakByIdForParent(@Query("schoolid") String schoolId, @Query("yearid") String yearId,
                                                            @Query("sendfileid") String sendFileId);

    // Used by SendFile_Activity (Feedback Box)
    @Multipart
    @POST("mobile_PostFeedbackByParent")
    Call<ResponseBean> mobilePostFeedbackByParent(@Part("schoolid") RequestBody schoolId, @Part("branchid") RequestBody branchId,
                                                  @Part("studentid") RequestBody studentId, @Part("feedback") RequestBody feedback,
                                                  @Part MultipartBody.Part file);
}
