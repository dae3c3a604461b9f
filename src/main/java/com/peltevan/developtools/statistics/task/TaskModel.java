/*
 * One queued statistics task. A TYPE_NET task carries a NetTask describing the request, a
 * TYPE_LOCAL task carries none, and id keys the stored row.
 */
package com.peltevan.developtools.statistics.task;

public class TaskModel {

    public static final String TYPE_LOCAL = "TYPE_LOCAL";
    public static final String TYPE_NET = "TYPE_NET";

    public long id;

    public long taskTime;

    public String taskType;

    public NetTask netTask;

    public interface TaskExecuteListener{

        void setTaskModel(TaskModel taskModel);

        void onFail();

        void onSuccess();
    }
}
