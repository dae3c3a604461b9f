package com.peltevan.developtools.statistics.task;

import android.text.TextUtils;
import android.util.Log;

import com.peltevan.developtools.statistics.statisticstools.ActivityLifeListenerTool;

import java.util.Map;

public class TaskFillUtil {
    private static long lastId;

    public static TaskModel fillNetGetTask(String url,Map<String, String> paramsMap,Map<String, String> headMap){
        return fillTask(url, "GET",null,paramsMap,headMap);
    }

    public static TaskModel fillNetPostTask(String url,Map<String, String> paramsMap,Map<String, String> headMap){
        return fillTask(url,"POST",null,paramsMap,headMap);
    }

    /**
     * A JSON body with no form params. TasksManager sends it through postJson because jsonParams
     * is non-empty.
     */
    public static TaskModel fillNetPostJsonTask(String url,String json,Map<String, String> headMap){
        return fillTask(url,"POST",json,null,headMap);
    }

    /**
     * An empty url makes a local task with no NetTask; any other url makes a net task. The id is
     * the creation time in milliseconds, made unique (it is the stored row's key), so a second task
     * made in the same millisecond is not lost.
     */
    public static TaskModel fillTask(String url,String mode,String json,Map<String, String> paramsMap,Map<String, String> headMap) {
        TaskModel taskModel = new TaskModel();
        taskModel.id = lastId = Math.max(System.currentTimeMillis(), lastId + 1);
        if (TextUtils.isEmpty(url)) {//本地任务
            taskModel.taskType = TaskModel.TYPE_LOCAL;
        } else {
            taskModel.taskType = TaskModel.TYPE_NET;
            NetTask netTask = new NetTask();
            netTask.url = url;
            netTask.netMode = mode;
            netTask.taskTime = System.currentTimeMillis();
            // Null or empty maps are stored as null.
            netTask.setParamsMap(paramsMap);
            netTask.setHeaderMap(headMap);
            netTask.jsonParams = json;
            taskModel.netTask = netTask;
        }
        Log.d(ActivityLifeListenerTool.TAG,"fillTask:"+taskModel.id);
        return taskModel;
    }
}
