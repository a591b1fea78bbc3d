/*
 * Stand-in for net.gotev.uploadservice.MultipartUploadRequest (Android Upload Service 3.x), which
 * the registry does not serve. Only the members the app calls: startUpload() posts the added files
 * as multipart/form-data with OkHttp on a background thread, retrying up to maxRetries times.
 */
package net.gotev.uploadservice;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MultipartUploadRequest {

    private final String uploadId;
    private final String serverUrl;
    private final Map<String, File> files = new LinkedHashMap<>();
    private int maxRetries = 0;

    /**
     * The context is not used here, while the library uses it to start its upload service.
     */
    public MultipartUploadRequest(Context context, String uploadId, String serverUrl) throws MalformedURLException {
        new URL(serverUrl);
        this.uploadId = uploadId;
        this.serverUrl = serverUrl;
    }

    /**
     * Adds the file at filePath as the form field parameterName.
     */
    public MultipartUploadRequest addFileToUpload(String filePath, String parameterName) throws FileNotFoundException {
        File file = new File(filePath);
        if (!file.exists()) {
            throw new FileNotFoundException("Could not find file at path: " + filePath);
        }
        files.put(parameterName, file);
        return this;
    }

    /**
     * The config is ignored, so no notification is shown, unlike the library, which shows the
     * upload's progress with it.
     */
    public MultipartUploadRequest setNotificationConfig(UploadNotificationConfig config) {
        return this;
    }

    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    /**
     * Starts the upload in the background and returns its id at once.
     */
    public String startUpload() {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, File> entry : files.entrySet()) {
            File file = entry.getValue();
            String type = URLConnection.guessContentTypeFromName(file.getName());
            body.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(
                    MediaType.parse(type != null ? type : "application/octet-stream"), file));
        }
        final Request request = new Request.Builder().url(serverUrl).post(body.build()).build();
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                for (int attempt = 0; attempt <= maxRetries; attempt++) {
                    try (Response response = client.newCall(request).execute()) {
                        Log.i("UploadService", uploadId + " upload response " + response.code());
                        if (response.isSuccessful()) {
                            return;
                        }
                    } catch (Exception e) {
                        Log.e("UploadService", uploadId + " upload failed: " + e.getMessage());
                    }
                }
            }
        }).start();
        return uploadId;
    }
}
