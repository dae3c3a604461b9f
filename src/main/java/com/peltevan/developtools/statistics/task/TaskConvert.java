/*
 * Copies task data between the in-memory TaskModel/NetTask pair and the flat NetTaskDataBaseModel
 * row used for storage. The id, task time and request fields are copied one by one. The parameter
 * and header maps stay as serialized strings on both sides. Only net tasks turn into a row.
 */
package com.peltevan.developtools.statistics.task;

import com.peltevan.common.library.storge.local.model.DataBaseModel;
import com.peltevan.common.library.storge.local.model.NetTaskDataBaseModel;

import java.util.ArrayList;
import java.util.List;

public class TaskConvert {
    //工具转换
    public static DataBaseModel TaskModel2DataBaseModel(TaskModel model){
        // Returns null for a null model, a missing type, or any type other than TYPE_NET, so a
        // local task yields no row.
        if (model==null){
            return null;
        }
        if (model.taskType == null){
            return null;
        }
        if (model.taskType.equals(TaskModel.TYPE_NET)){
            return TaskModel2NetTaskBaseModel(model);
        }
        if (model.taskType.equals(TaskModel.TYPE_LOCAL)){
        }
        return null;
    }

    /**
     * Items that convert to null are dropped. An empty input, or a result with nothing left, gives
     * null rather than an empty list.
     */
    public static List<NetTaskDataBaseModel> TaskModels2NetTaskBaseModels(List<TaskModel> modelList){
        if (modelList==null || modelList.size()<= 0 ){
            return null;
        }
        List<NetTaskDataBaseModel> list = new ArrayList<>();
        for (TaskModel taskModel : modelList) {
            NetTaskDataBaseModel model = TaskModel2NetTaskBaseModel(taskModel);
            if (model!=null){
                list.add(model);
            }
        }
        if (list.size()<= 0 ){
            return null;
        }
        return list;
    }

    public static NetTaskDataBaseModel TaskModel2NetTaskBaseModel(TaskModel model){
        NetTaskDataBaseModel netTaskDataBaseModel = new NetTaskDataBaseModel();
        // A null or TYPE_LOCAL type, or a missing NetTask, gives null.
        if (model.taskType == null || model.taskType.equals(TaskModel.TYPE_LOCAL)){
            return null;
        }
        if (model.netTask == null){
            return null;
        }
        netTaskDataBaseModel.id = model.id;
        // The row's taskTime comes from TaskModel.taskTime, not from NetTask.taskTime.
        netTaskDataBaseModel.taskTime = model.taskTime;
        netTaskDataBaseModel.headerMap = model.netTask.headerMap;
        netTaskDataBaseModel.paramsMap = model.netTask.paramsMap;
        netTaskDataBaseModel.jsonParams = model.netTask.jsonParams;
        netTaskDataBaseModel.netMode = model.netTask.netMode;
        netTaskDataBaseModel.url = model.netTask.url;
        return netTaskDataBaseModel;
    }

    public static TaskModel NetTaskBaseModel2TaskModel(NetTaskDataBaseModel model){
        TaskModel taskModel = new TaskModel();
        if (model == null){
            return null;
        }
        taskModel.id = model.id;
        // Every stored row is treated as a net task, and the row's taskTime is written to both
        // TaskModel and NetTask.
        taskModel.taskType = TaskModel.TYPE_NET;
        NetTask netTask = new NetTask();
        netTask.url = model.url;
        netTask.taskTime = model.taskTime;
        netTask.jsonParams = model.jsonParams;
        netTask.paramsMap = model.paramsMap;
        netTask.headerMap = model.headerMap;
        netTask.netMode = model.netMode;
        taskModel.netTask = netTask;
        taskModel.taskTime = model.taskTime;
        return taskModel;
    }

    /**
     * Follows the same null-for-empty rule as the opposite list conversion.
     */
    public static List<TaskModel> NetTaskBaseModels2TaskModels(List<NetTaskDataBaseModel> modelList){
        if (modelList==null || modelList.size()<= 0 ){
            return null;
        }
        List<TaskModel> list = new ArrayList<>();
        for (NetTaskDataBaseModel taskDataBaseModel : modelList) {
            TaskModel taskModel = NetTaskBaseModel2TaskModel(taskDataBaseModel);
            if (taskModel != null){
                list.add(taskModel);
            }
        }
        if (list.size()<= 0 ){
            return null;
        }
        return list;
    }

}
