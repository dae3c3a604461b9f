/*
 * Wraps a JSONObject with getters that turn a missing or mistyped key into a fallback value, an
 * empty string or 0, rather than an exception.
 */
package com.peltevan.domian.repository.convert;

import com.peltevan.utils.HandleException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe:安全的方式获取 json
 */
public class DataParser {

    private JSONObject json;

    public DataParser(JSONObject json) {
        this.json = json;
    }

    /**
     * 获取一个字符串
     * @param key
     * @param force 是否要强制获取
     * @return
     * @throws JSONException
     */
    public String getString(String key, boolean force) throws JSONException {
        try {
            return json.getString(key);
        } catch (Exception e) {
            // With force false the failure is swallowed without logging; with force true the
            // original exception is rethrown to the caller.
            if(force){
                throw  e;
            }else {
                return  "";
            }
        }

    }


    public String getString(String key) throws JSONException {
        try {
            return json.getString(key);
        } catch (Exception e) {
            HandleException.printException(e);
            return "";
        }

    }

    public int getInt(String key) throws JSONException {
        try {
            // org.json coerces numeric strings here, so a value of "5" also yields 5; anything
            // unparseable gives 0.
            return json.getInt(key);
        } catch (Exception e) {
            HandleException.printException(e);
            return 0;
        }
    }

    public boolean isHas(String key){

        return json.has(key);
    }

    public boolean isNull(String key){
        return json.isNull(key);
    }

}
