/*
 * Holds one HTTP request in a form that can be stored as plain string columns. The parameter and
 * header maps are flattened to strings when set and rebuilt when read. Each entry is written as
 * key'value, with ^ between entries, so {a=1, b=2} becomes a'1^b'2.
 */
package com.peltevan.developtools.statistics.task;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

/********************************************
 * 功能说明：网任务
 ********************************************/
public class NetTask {
    public long taskTime;
    public String url;
    public String netMode;
    public String paramsMap;
    public String headerMap;
    public String jsonParams;

    public void setParamsMap(Map map){
        paramsMap = transMapToString(map);
    }

    public void setHeaderMap(Map map){
        headerMap = transMapToString(map);
    }

    public Map getParamsMap(){
        // An empty or null stored string gives null rather than an empty map. This matches
        // transMapToString, which writes null for a null or empty map.
        if (TextUtils.isEmpty(paramsMap)){
            return null;
        }else {
            return transStringToMap(paramsMap);
        }
    }
    public Map getHeaderMap(){
        if (TextUtils.isEmpty(headerMap)){
            return null;
        }else {
            return transStringToMap(headerMap);
        }
    }

    public static String transMapToString(Map map) {
        if (map != null && map.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                stringBuffer.append(entry.getKey().toString());
                stringBuffer.append("'");
                // A null value is written as empty text and reads back as null: {a=null} becomes
                // a' and parses back to a mapped to null.
                stringBuffer.append(entry.getValue() == null ? "" : entry.getValue().toString());
                stringBuffer.append(it.hasNext() ? "^" : "");
            }
            return stringBuffer.toString();
        } else {
            return null;
        }
    }

    public static Map transStringToMap(String mapString) {
        if (TextUtils.isEmpty(mapString)) {
            return null;
        }
        Map map = new LinkedHashMap();
        StringTokenizer items;
        // Keys and values must not contain ' or ^, because those characters split the text. The
        // tokenizer also skips empty tokens, so an entry with an empty key reads its value back as
        // the key. A linked map keeps the stored order.
        for (StringTokenizer entrys = new StringTokenizer(mapString, "^"); entrys.hasMoreTokens(); map.put(items.nextToken(), items.hasMoreTokens() ? items.nextToken() : null)) {
            items = new StringTokenizer(entrys.nextToken(), "'");
        }
        return map;
    }

}
