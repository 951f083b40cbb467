/*
 * Builds a singly linked list of tasks through each task's nextTask field and starts it from the
 * head; addTask ignores null and appends at the tail.
 */
package com.welvaren.common.utils.tool.permission.core;

import com.welvaren.common.utils.Ut;
import com.welvaren.common.utils.tool.permission.core.task.BaseTask;

/**
 * 任务链
 */
class TaskChain {
    private BaseTask headTask;
    private BaseTask tailTask;

    void run(PermissionRequest.Builder builder){
        if(headTask!=null){
            Ut.common_i("开始执行headTask:"+headTask.getName());
            headTask.run(builder);
        }
    }

    void addTask(BaseTask task){
        if(task==null)return;
        if(headTask==null){
            headTask = task;
        }
        if(tailTask!=null){
            tailTask.nextTask = task;
        }
        tailTask = task;
    }
}
