/*
 * Declares the lead service's HTTP endpoints for Retrofit, which builds the implementation at
 * runtime. Every method returns void and takes a Callback last, so each call runs asynchronously
 * and hands the parsed body, or a RetrofitError, to that callback. Most endpoints take the
 * caller's Authorization header as a parameter, which SplashScreenActivity fills with a Basic
 * credential; getVersion and getDistance send none.
 */
package com.melsalia.leadapp;

import com.melsalia.leadapp.model.ConsentFilePostResponse;
import com.melsalia.leadapp.model.JobTypesResponse;
import com.melsalia.leadapp.model.Lead;
import com.melsalia.leadapp.model.LeadPostResponse;
import com.melsalia.leadapp.model.LeaderReport;
import com.melsalia.leadapp.model.LeadsResponse;
import com.melsalia.leadapp.model.User;
import com.melsalia.leadapp.model.UserLocation;
import com.melsalia.leadapp.model.VersionResponse;
import com.melsalia.leadapp.model.distance.LeadDistance;
import com.melsalia.leadapp.model.status.StatusModel;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;

/**
 * RestAPI Client
 */
public interface RestAPI {

    @GET("/api/mobile_leads/job_types")
    @Headers("Accept: application/json")
    void getJobTypes(@Header("Authorization") String authorization, Callback<JobTypesResponse> jobTypesResponse);

    @GET("/api/mobile_leads/zipcode")
    @Headers("Accept: application/json")
    void getUser(@Header("Authorization") String authorization, Callback<User> userResponse);

    /**
     * The company_name query parameter is fixed in the path, so callers pass only the callback.
     */
    @GET("/api/mobile_leads/version?company_name=cwp")
    @Headers("Accept: application/json")
    void getVersion(Callback<VersionResponse> versionResponse);

    @GET("/api/mobile_leads/statuses")
    @Headers("Accept: application/json")
    void getStatuses(@Header("Authorization") String authorization, Callback<StatusModel> statusModelCallback);

    @GET("/api/mobile_leads/")
    @Headers("Accept: application/json")
    void getAllLead(@Header("Authorization") String authorization, Callback<LeadsResponse> leadsResponse);

    /**
     * Each entry in options becomes a query parameter. Unlike its neighbours, this call sets no
     * Accept header.
     */
    @GET("/api/mobile_leads/reports/leaderboard")
    void leaderReport(@Header("Authorization") String authorization, @QueryMap Map<String, String> options, Callback<LeaderReport> leaderReportResponse);

    @Headers("Accept: application/json")
    @POST("/api/mobile_leads/")
    void addLead(@Header("Authorization") String authorization, @Body Lead bean, Callback<LeadPostResponse> leadPostResponse);

    /**
     * The lead_id argument is substituted into the path, and the lead is serialized as the request
     * body.
     */
    @Headers("Accept: application/json")
    @PUT("/api/mobile_leads/{lead_id}")
    void updateLead(@Header("Authorization") String authorization, @Path("lead_id") int lead_id, @Body Lead bean, Callback<LeadPostResponse> leadPostResponse);

    @Headers("Accept: application/json")
    @POST("/api/mobile_leads/tracking")
    void updateUserLocation(@Header("Authorization") String authorization, @Body UserLocation bean, Callback<LeadPostResponse> userLocationResponse);

    /**
     * All query parameters come from options, and no Authorization header is sent.
     */
    @GET("/maps/api/distancematrix/json")
    void getDistance(@QueryMap Map<String, String> options, Callback<LeadDistance> leadDistanceResponse);

    /**
     * Both upload methods post multipart data to the same path and differ only in the name of the
     * file part: consent_form here and consent_signature below. is_express_content is sent as a
     * separate part.
     */
    @Multipart
    @POST("/api/mobile_leads/{lead_id}/consent_form/")

    void uploadConsentFile(@Header("Authorization") String authorization, @Path("lead_id") int lead_id, @Part("consent_form") TypedFile file, @Part("is_express_content") int is_express_content, Callback<ConsentFilePostResponse> consentFilePostResponse);

    @Multipart
    @POST("/api/mobile_leads/{lead_id}/consent_form/")

    void uploadSignatureFile(@Header("Authorization") String authorization, @Path("lead_id") int lead_id, @Part("consent_signature") TypedFile file, @Part("is_express_content") int is_express_content, Callback<ConsentFilePostResponse> consentFilePostResponse);


}
