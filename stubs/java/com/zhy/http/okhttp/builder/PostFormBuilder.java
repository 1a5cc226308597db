package com.zhy.http.okhttp.builder;

/*
 * Stand-in for okhttputils' form builder (com.zhy.http.okhttp, the older API without request ids), which no registry
 * serves: the members that the app calls. RequestCall hands the request to OkHttp 3.
 */

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder {

    private final MultipartBody.Builder files = new MultipartBody.Builder().setType(MultipartBody.FORM);
    private boolean hasFiles;
    private Map<String, String> params;
    private String url;
    private Object tag;

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        // Every file is sent as application/octet-stream in this stub, whereas okhttputils guesses
        // each part's media type from the file name.
        files.addFormDataPart(name, filename, RequestBody.create(MediaType.parse("application/octet-stream"), file));
        hasFiles = true;
        return this;
    }

    /** Each file under the same field name, named by its key. */
    public PostFormBuilder addFiles(String name, Map<String, File> fileMap) {
        for (Map.Entry<String, File> entry : fileMap.entrySet())
            addFile(name, entry.getKey(), entry.getValue());
        return this;
    }

    public RequestCall build() {
        RequestBody body;
        if (hasFiles) {
            if (params != null)
                for (Map.Entry<String, String> param : params.entrySet())
                    files.addFormDataPart(param.getKey(), param.getValue());
            body = files.build();
        } else {
            okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
            if (params != null)
                for (Map.Entry<String, String> param : params.entrySet())
                    form.add(param.getKey(), param.getValue());
            body = form.build();
        }
        return new RequestCall(new Request.Builder().url(url).tag(tag).post(body).build());
    }
}
