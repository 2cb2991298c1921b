/*
 * Declares the REST endpoints of an OctoPrint server as a Retrofit service interface. Each method
 * maps to one HTTP route relative to the base URL given to the Retrofit builder. Each returns a
 * Call, and nothing is sent until the caller executes or enqueues it. Query methods parse the JSON
 * reply into an entity type. Most command methods return the raw ResponseBody, so callers judge
 * success by the HTTP status rather than a parsed object. Path parameters fill URL templates, and
 * multipart methods send form parts for folder creation and file uploads.
 */
package app.net;

import com.dorberix.octoremote.entity.control.ArbitraryCommandEntity;
import com.dorberix.octoremote.entity.control.CustomControlsEntity;
import com.dorberix.octoremote.entity.control.PrintHeadCommandEntity;
import com.dorberix.octoremote.entity.login.LoginEntity;
import com.dorberix.octoremote.entity.login.LoginResponse;
import com.dorberix.octoremote.entity.plugin.psucontrol.PSUControlCommandEntity;
import com.dorberix.octoremote.entity.plugin.psucontrol.PSUControlResponse;
import com.dorberix.octoremote.entity.plugin.tplink.TPLinkCommand;
import com.dorberix.octoremote.entity.plugin.tplink.TPLinkResponse;
import com.dorberix.octoremote.entity.printer.PrinterProfilesEntity;
import com.dorberix.octoremote.entity.printer.SdCommandEntity;
import com.dorberix.octoremote.entity.printer.SdEntity;
import com.dorberix.octoremote.entity.settings.SettingsEntity;
import com.dorberix.octoremote.entity.slicer.SliceCommandEntity;
import com.dorberix.octoremote.entity.slicer.SlicingEntity;
import com.dorberix.octoremote.entity.status.ConnectRequestEntity;
import com.dorberix.octoremote.entity.status.ConnectionEntity;
import com.dorberix.octoremote.entity.status.FileCommandEntity;
import com.dorberix.octoremote.entity.status.FileEntity;
import com.dorberix.octoremote.entity.status.FilesEntity;
import com.dorberix.octoremote.entity.status.JobCommandEntity;
import com.dorberix.octoremote.entity.status.JobEntity;
import com.dorberix.octoremote.entity.system.SystemEntity;
import com.dorberix.octoremote.entity.temperature.PrinterEntity;
import com.dorberix.octoremote.entity.temperature.ToolCommandEntity;
import com.dorberix.octoremote.entity.timelapse.TimelapseConfigEntity;
import com.dorberix.octoremote.entity.timelapse.TimelapseEntity;
import com.dorberix.octoremote.entity.user.UserEntity;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

public interface OctoPrintApi {
    @GET("api/system/commands")
    Call<SystemEntity> getSystemCommands();

    /**
     * Source and action are both substituted as path segments, so together they select one command
     * on the server.
     */
    @POST("api/system/commands/{source}/{action}")
    Call<ResponseBody> executeSystemCommand(@Path("source") String source, @Path("action") String action);

    /**
     * Sends a multipart form whose "path" part names the parent folder and whose "foldername" part
     * names the new folder. createFolderInRoot sends the same request without the path part.
     */
    @Multipart
    @POST("api/files/local")
    Call<ResponseBody> createFolder(@Part("path") String path, @Part("foldername") String foldername);

    @Multipart
    @POST("api/files/local")
    Call<ResponseBody> createFolderInRoot(@Part("foldername") String foldername);

    @POST("api/login")
    Call<LoginResponse> login(@Body LoginEntity entity);

    /**
     * The query string is fixed in the annotation, so every listing asks for recursive results,
     * including files inside folders.
     */
    @GET("api/files?recursive=true")
    Call<FilesEntity> getFiles();

    /**
     * The location and path pair identifies one file. updateFile, sliceFile and deleteFile use the
     * same route, with a different method or body.
     */
    @GET("api/files/{location}/{path}")
    Call<FileEntity> getFile(@Path("location") String location, @Path("path") String path);

    /**
     * updateFile and sliceFile post to the same route and differ only in the body type, whose
     * command tells the server which action to take.
     */
    @POST("api/files/{location}/{path}")
    Call<ResponseBody> updateFile(@Path("location") String location, @Path("path") String path, @Body FileCommandEntity entity);

    @POST("api/files/{location}/{path}")
    Call<ResponseBody> sliceFile(@Path("location") String location, @Path("path") String path, @Body SliceCommandEntity entity);

    @DELETE("api/files/{location}/{path}")
    Call<ResponseBody> deleteFile(@Path("location") String location, @Path("path") String path);

    /**
     * Excluding state and sd leaves only the temperature section of the printer reply.
     * getPrinterHistory adds history=true to the same exclusion.
     */
    @GET("api/printer?exclude=state,sd")
    Call<PrinterEntity> getPrinter();

    @GET("api/printer/sd")
    Call<SdEntity> getSdFiles();

    @GET("api/printer?history=true&exclude=state,sd")
    Call<PrinterEntity> getPrinterHistory();

    @POST("api/printer/sd")
    Call<ResponseBody> sendSdCommand(@Body SdCommandEntity entity);

    @GET("api/printer/command/custom")
    Call<CustomControlsEntity> getCustomControls();

    @POST("api/printer/command")
    Call<ResponseBody> sendCommand(@Body ArbitraryCommandEntity entity);

    /**
     * Tool, bed and chamber all take a ToolCommandEntity body, so only the route decides which
     * heater the command reaches.
     */
    @POST("api/printer/tool")
    Call<ResponseBody> setToolTemperature(@Body ToolCommandEntity entity);

    @POST("api/printer/bed")
    Call<ResponseBody> setBedTemperature(@Body ToolCommandEntity entity);

    @POST("api/printer/chamber")
    Call<ResponseBody> setChamberTemperature(@Body ToolCommandEntity entity);

    @POST("api/printer/printhead")
    Call<ResponseBody> movePrintHead(@Body PrintHeadCommandEntity entity);

    @POST("api/job")
    Call<ResponseBody> controlJob(@Body JobCommandEntity entity);

    @GET("api/job")
    Call<JobEntity> getJob();

    @GET("api/connection")
    Call<ConnectionEntity> getConnection();

    @POST("api/connection")
    Call<ResponseBody> connect(@Body ConnectRequestEntity entity);

    /**
     * uploadFile sends the target folder as a "path" form part next to the file part, while
     * uploadFileToLocation sends only the file.
     */
    @Multipart
    @POST("api/files/{location}")
    Call<ResponseBody> uploadFile(@Path("location") String location, @Part("path") String path, @Part MultipartBody.Part uploadFile);

    @Multipart
    @POST("api/files/{location}")
    Call<ResponseBody> uploadFileToLocation(@Path("location") String location, @Part MultipartBody.Part uploadFile);

    @GET("api/users")
    Call<UserEntity> getUsers();

    @GET("api/settings")
    Call<SettingsEntity> getSettings();

    @POST("api/plugin/psucontrol")
    Call<PSUControlResponse> controlPsu(@Body PSUControlCommandEntity entity);

    /**
     * unrendered=true asks the server to list unrendered timelapses as well.
     */
    @GET("api/timelapse?unrendered=true")
    Call<TimelapseEntity> getTimelapses();

    @DELETE("api/timelapse/{filename}")
    Call<ResponseBody> deleteTimelapse(@Path("filename") String filename);

    @POST("api/timelapse")
    Call<ResponseBody> updateTimelapse(@Body TimelapseConfigEntity entity);

    @GET("api/slicing")
    Call<SlicingEntity> getSlicing();

    @GET("api/printerprofiles")
    Call<PrinterProfilesEntity> getPrinterProfiles();

    @POST("api/plugin/tplinksmartplug")
    Call<TPLinkResponse> controlTplink(@Body TPLinkCommand entity);
}
