/*
 * Holds one log record in one of two shapes, an error log (level, title, errorInfo, time) or a
 * statistics event (infoType, content, time, type), and converts it to and from JSON. An empty or
 * absent type selects the error shape in fromJson, toString and StatisticsRequestImpl.getLog
 * alike, so type decides which keys are read, written and sent. parseException fills errorInfo
 * from an exception's stack traces.
 */
package com.peltevan.presenter.statistics.request;

import android.text.TextUtils;

import com.peltevan.utils.HandleException;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

public class StatisticsModel {

    public static final String TYPE_ERROR_INFO = "TYPE_ERROR_IINFO";
    public static final String TYPE_STATISTICS = "TYPE_STATISTICS";


    //日志等级
    public static final int LEVEL_DEBUG = 0;
    public static final int LEVEL_INFO = 1;
    public static final int LEVEL_WARN = 2;
    public static final int LEVEL_ERROR = 3;
    public static final int LEVEL_FATAL = 4;

    public static final String INFOTYPE_ONLINE = "online";
    public static final String INFOTYPE_OFFLINE = "offline";
    public static final String INFOTYPE_LOCATION = "location";


    public int level;
    public String title;
    public String errorInfo;
    public long time;
    public Exception errorException = null;

    public String infoType;
    public String content;
    public String type;

    /**
     * Parses at once; an empty or malformed string leaves the defaults (level 0, time 0, strings
     * null).
     */
    public StatisticsModel(String jsonString) {
        fromJson(jsonString);
    }

    public StatisticsModel() {

    }

    //获取异常的详细信息
    public void parseException(Exception e) {
        if (e == null) {
            return;
        }
        // Walks the cause chain so that each nested cause's trace is appended after the top-level
        // one; a null exception leaves errorInfo as it was.
        Throwable tr = e;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        while (tr.getCause() != null) {
            tr = tr.getCause();
            tr.printStackTrace(pw);
        }
        pw.close();
        errorInfo = sw.toString();
    }

    public void fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String t = "";
            // A missing "type" key is treated like an empty one, so JSON that toString writes for
            // an error log (which has no type key) reads back as an error log.
            if (jsonObject.has("type")) {
                t = jsonObject.getString("type");
            }
            if (TextUtils.isEmpty(t)) {
                // Every key of the chosen shape is required; a missing one throws JSONException,
                // which is caught below, leaving the fields read before it set and the rest
                // untouched.
                level = jsonObject.getInt("level");
                title = jsonObject.getString("title");
                errorInfo = jsonObject.getString("errorInfo");
                time = jsonObject.getLong("time");
            } else {
                infoType = jsonObject.getString("infoType");
                content = jsonObject.getString("content");
                time = jsonObject.getLong("time");
                type = jsonObject.getString("type");
            }
        } catch (Exception e) {
            HandleException.printException(e);
        }
    }

    @Override
    public String toString() {

        String str = "";
        // Only an empty type or TYPE_STATISTICS produce JSON; any other type, TYPE_ERROR_INFO
        // included, gives "", though fromJson accepts it.
        if (TextUtils.isEmpty(type)) {
            try {
                JSONObject jsonObject = new JSONObject();
                // JSONObject.put with a null value removes the key, so a record whose title is
                // null is written without "title", and fromJson then stops after reading level.
                jsonObject.put("level", level);
                jsonObject.put("title", title);
                jsonObject.put("errorInfo", errorInfo);
                jsonObject.put("time", time);
                str = jsonObject.toString();
            } catch (Exception e) {
                HandleException.printException(e);
            }
            return str;
        }

        if (!TextUtils.isEmpty(type) && type.equals(TYPE_STATISTICS)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("infoType", infoType);
                jsonObject.put("content", content);
                jsonObject.put("time", time);
                jsonObject.put("type", type);
                str = jsonObject.toString();
            } catch (Exception e) {
                HandleException.printException(e);
            }
            return str;
        } else {
            return "";
        }
    }
}
