/*
 * Sends stored network tasks one at a time and deletes each one the server accepts. addTask stores
 * a task and posts a message to a main-looper handler, and every message the handler receives runs
 * execute. execute loads all stored rows and walks them from last to first through nextTask and
 * executeListNetTask, with each HTTP callback moving on to the next row. Once the first row is
 * done, a 5-second delayed execute picks up whatever remains. netTaskTakingList holds the ids now
 * in flight, and execute checks it so a new pass waits for the running request.
 */
package com.peltevan.developtools.statistics.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.peltevan.common.library.storge.local.DataBaseManager;
import com.peltevan.common.library.storge.local.model.NetTaskDataBaseModel;
import com.peltevan.common.library.storge.net.urlhttp.CallBackUtil;
import com.peltevan.common.library.storge.net.urlhttp.UrlHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TasksManager {

    private static final String TAG = "morstatistics";
    private static TasksManager mInstance;
    private List<String> netTaskTakingList = new ArrayList<>();
    private Map<String,String> failTaskMap = new HashMap<>();
    private int playingTaskNum = 0;
    /**
     * Messages 1 and 2 are handled the same way; they differ only in their delay.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            execute();
        }
    };

    private TasksManager() {
    }

    public synchronized void execute() {
        // A request still in flight postpones this pass by 5 seconds instead of starting a second
        // chain.
        if (netTaskTakingList.size() >0){
            //任务还在执行，延迟查询
            startTaskDelay();
            return ;
        }

        final List<NetTaskDataBaseModel> modelList = DataBaseManager.getInstance().queryAll(NetTaskDataBaseModel.class);

        if (modelList == null || modelList.size() <= 0) {
            //finish
            return;
        }
        final List<TaskModel> taskModelList = TaskConvert.NetTaskBaseModels2TaskModels(modelList);
        // -10 is a sentinel that tells nextTask to start after the last element. For example, 3
        // rows run index 2, then 1, then 0, then the delayed retry.
        nextTask(taskModelList,-10);
    }

    //移除任务的时候确保真的当前任务被完成并执行了下一个任务
    private synchronized void executeListNetTask(final List<TaskModel> taskModels, final int index) {
        NetTask netTask = taskModels.get(index).netTask;
        final String id = ""+ taskModels.get(index).id;
        if (TextUtils.isEmpty(netTask.netMode)) {
            return;
        }
        Log.d(TAG, "checkTaskId:" + id);
        if (!checkTaskId(id)) {//防止重复执行【在同一时间，获胜的只有一个，失败的返回】
            return;
        }

        Log.d(TAG, "executeNetTask:" + id);

        CallBackUtil.CallBackString callBackString = new CallBackUtil.CallBackString(){

            @Override
            public void onFailure(int code, String errorMessage) {
                // On a transport failure the row stays stored, so the delayed pass retries it.
                netTaskTakingList.remove(id);
                nextTask(taskModels,index);
            }

            @Override
            public void onResponse(String response) {
                Log.i(TAG, "taskResponse:" + response);
                //根据code成功和失败删除
                try {
                    JSONObject jobj = new JSONObject(response);
                    // Only a JSON body with the integer code 0 deletes the row. Other codes,
                    // non-integer codes and unparseable bodies fall through as failures, which
                    // keeps the row for a retry.
                    if (((Integer) jobj.get("code")==0)) {
                        removeNetTask(id);
                        nextTask(taskModels,index);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "failAndCodeNot0:" + id);
                netTaskTakingList.remove(id);
                nextTask(taskModels,index);
            }

        };
        if (netTask.netMode.equals("GET")){
            UrlHttpUtil.get(netTask.url,netTask.getParamsMap(),netTask.getHeaderMap(),callBackString);
        }
        if (netTask.netMode.equals("POST")){
            if (!TextUtils.isEmpty( netTask.jsonParams )) {
                UrlHttpUtil.postJson(netTask.url, netTask.jsonParams,netTask.getHeaderMap(), callBackString);
            }else {
                UrlHttpUtil.post(netTask.url, netTask.getParamsMap(),netTask.getHeaderMap(), callBackString);
            }
        }

    }

    private synchronized void nextTask(List<TaskModel> taskModels,int index){

        if (taskModels == null || taskModels.size()<=0){
            return;
        }

        if (index ==-10){
            index = taskModels.size();
        }

        // Reaching the front of the list ends this chain. The delayed execute then reloads the
        // table, so failed rows are retried every 5 seconds until the server accepts them.
        if (index <= 0){//开启任务定时器
            startTaskDelay();
            return ;
        }

        index -- ;

        executeListNetTask(taskModels,index);
    }

    private synchronized boolean checkTaskId(String taskId) {
        // The check and the add happen in one synchronized call, so only one caller at a time can
        // claim an id.
        if (netTaskTakingList.contains(taskId)) {
            return false;
        }
        netTaskTakingList.add(taskId);
        return true;
    }

    public void addTask(TaskModel taskModel){
        Log.i(TAG, "addTask:" + taskModel.id);
        // The send itself is posted to the main looper and runs later, not in this call.
        DataBaseManager.getInstance().addEntity(TaskConvert.TaskModel2DataBaseModel(taskModel));
        startTask();
    }

    private void startTask() {
        if (handler == null){
            return;
        }
        handler.sendEmptyMessage(1);
    }

    private void startTaskDelay() {
        if (handler == null){
            return;
        }
        handler.sendEmptyMessageDelayed(2, 5000);
    }

    public abstract class TaskExecuter{
        public abstract void onFinish();
    }

    public synchronized void removeNetTask(String id){
        DataBaseManager.getInstance().deleteNetModel(id);
        // Clearing the in-flight id lets the next execute pass start.
        netTaskTakingList.remove(id);
    }

    public void init(Context context){
        DataBaseManager.getInstance().init(context);

    }

    public static TasksManager getInstance(){
        if (mInstance == null){
            synchronized (TasksManager.class){
                if (mInstance == null){
                    mInstance = new TasksManager();
                }
            }
        }
        return mInstance;
    }
}
