/*
 * Turns the outcome of an upload call into a status code, a status message and, when present, the
 * response text. It can be built from a Retrofit 2 response, an old-style Retrofit error or any
 * other throwable.
 */
package com.Renrivo.android.slitte.data.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import okhttp3.ResponseBody;

import retrofit.RetrofitError;

import retrofit2.Response;

public class FileUploadResponse {

    private int statusCode;
    private String statusMessage;
    private String data;

    public FileUploadResponse(Response<ResponseBody> response) {
        statusCode = response.code();
        statusMessage = response.message();
        // A successful response reads its body, and anything else falls back to the error body, so
        // data can also hold server error text.
        ResponseBody body = null;
        if (response.isSuccessful() && response.body() != null)
            body = response.body();
        else if (response.errorBody() != null)
            body = response.errorBody();

        if (body != null) {
            StringBuilder builder = new StringBuilder();
            BufferedReader bReader = new BufferedReader(new InputStreamReader(body.byteStream()));
            String line = null;
            try {
                // Lines are joined without separators, so line breaks are not kept; if an
                // IOException occurs, data stays null.
                while ((line = bReader.readLine()) != null) {
                    builder.append(line);
                }
                data = builder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public FileUploadResponse(RetrofitError error) {
        // Without a response, statusCode stays 0 and statusMessage stays null.
        if (error.getResponse() != null) {
            statusCode = error.getResponse().getStatus();
            statusMessage = error.getResponse().getReason();
        }
    }

    public FileUploadResponse(Throwable error) {
        // Any other failure is reported as 400 with the throwable's message.
        statusCode = HttpURLConnection.HTTP_BAD_REQUEST;
        statusMessage = error.getMessage();
    }
}
