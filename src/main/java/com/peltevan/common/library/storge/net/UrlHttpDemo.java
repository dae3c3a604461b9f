/*
 * Calls UrlHttpUtil four ways: a plain GET, a POST with a form map, a file upload with extra
 * fields and a file download with progress reporting. Each call passes an anonymous CallBackUtil
 * callback. The string callbacks receive the response body or a failure code and message, and the
 * file callback also receives progress and total. Every handler body is empty, so all results are
 * dropped.
 */
package com.peltevan.common.library.storge.net;

import android.os.Environment;

import com.peltevan.common.library.storge.net.urlhttp.CallBackUtil;
import com.peltevan.common.library.storge.net.urlhttp.UrlHttpUtil;

import java.io.File;
import java.util.HashMap;

public class UrlHttpDemo {

    public void get() {
        UrlHttpUtil.get("https://www.baidu.com/", new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String error) {
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    public void post() {
        HashMap<String, String> params = new HashMap<>();
        params.put("title", "title");
        UrlHttpUtil.post("https://www.baidu.com/", params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String error) {

            }

            @Override
            public void onResponse(String response) {

            }
        });
    }

    public void uploadFile() {
        // Concatenating the storage root File with a string uses its path, so the leading slash is
        // what separates the two parts.
        File file = new File(Environment.getExternalStorageDirectory() + "/kwwl/abc.jpg");
        HashMap<String, String> params = new HashMap<>();
        params.put("title", "title");
        UrlHttpUtil.uploadFile("url", file, "image", "file/*", params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String error) {

            }

            @Override
            public void onResponse(String response) {

            }
        });
    }

    public void downloadFile() {
        UrlHttpUtil.downloadFile("url", new CallBackUtil.CallBackFile("fileDir", "fileName") {
            @Override
            public void onProgress(float progress, long total) {
                // Passes progress on to the base CallBackFile handler so its handling still runs
                // despite the override.
                super.onProgress(progress, total);
            }

            @Override
            public void onFailure(int code, String error) {

            }

            @Override
            public void onResponse(File response) {

            }
        });
    }

}
