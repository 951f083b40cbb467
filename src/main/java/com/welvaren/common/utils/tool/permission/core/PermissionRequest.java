/*
 * Holds one permission request and runs it as a chain of tasks. prepare creates a Builder carrying
 * the activity, the requested names, flags, optional dialogs and handler, plus the granted,
 * denied, rationale and forever-denied sets. build returns this same request. execute links the
 * check, reason, extra builder tasks, normal request and background request steps into a TaskChain
 * and starts it. notifyResult turns the builder's granted and denied sets into lists for the
 * callback.
 */
package com.welvaren.common.utils.tool.permission.core;

import android.app.Activity;

import com.welvaren.common.utils.Ut;
import com.welvaren.common.utils.tool.permission.listener.PermissionCallback;
import com.welvaren.common.utils.tool.permission.listener.RationaleDialog;
import com.welvaren.common.utils.tool.permission.listener.RequestHandler;
import com.welvaren.common.utils.tool.permission.listener.SettingsDialog;
import com.welvaren.common.utils.tool.permission.core.task.BaseTask;
import com.welvaren.common.utils.tool.permission.core.task.impl.CheckPermissionTask;
import com.welvaren.common.utils.tool.permission.core.task.impl.NormalRequestTask;
import com.welvaren.common.utils.tool.permission.core.task.impl.RequestBackgroundPermissionTask;
import com.welvaren.common.utils.tool.permission.core.task.impl.RequestReasonTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 链式任务执行链
 */

public class PermissionRequest {
    private Builder builder;

    /**
     * Shared state for one run: every task is constructed with this same builder, so the result
     * sets are one shared object across the whole chain.
     */
    public static class Builder{
        private PermissionRequest owner;

        public String dialogTitle;
        public String dialogMessage;
        public String positiveText;
        public String negativeText;
        public String rationaleTitle;
        public String rationaleMessage;
        public String settingTitle;
        public String settingMessage;
        public String settingButtonText;
        public String backgroundRationaleMessage;

        public Activity activity;
        public PermissionCallback callback;
        public SettingsDialog settingsListener;
        public RationaleDialog rationaleListener;
        public RequestHandler requestHandler;

        /**
         * Starts empty; setPermissions replaces it only for a non-empty array, and the HashSet
         * drops duplicate names.
         */
        public Set<String> permissions = new HashSet<>();
        public Set<String> grantedPermissions = new HashSet<>();
        public Set<String> deniedPermissions = new HashSet<>();
        public Set<String> rationalePermissions = new HashSet<>();
        public Set<String> foreverDeniedPermissions = new HashSet<>();

        private List<BaseTask> tasks = new ArrayList<>();

        public boolean forceRequest = false;
        public boolean skipSystemDialog = false;

        public Builder(PermissionRequest owner){
            this.owner = owner;
        }

        public Builder setActivity(Activity activity){
            this.activity = activity;
            return this;
        }

        public Builder setCallback(PermissionCallback callback){
            this.callback = callback;
            return this;
        }

        public Builder setForceRequest(boolean force){
            this.forceRequest = force;
            return this;
        }

        public Builder setPermissions(String... permissions){
            if(permissions!=null&&permissions.length>0){
                this.permissions = new HashSet<>(Arrays.asList(permissions));
            }
            return this;
        }

        public PermissionRequest build(){
            // Returns the owner passed to the constructor, so building twice yields the same
            // request.
            return owner;
        }

        public Builder setSkipSystemDialog(boolean skip) {
            this.skipSystemDialog = skip;
            return this;
        }
    }

    public static void notifyResult(boolean result,Builder builder) {
        if(builder!=null&&builder.callback!=null){
            // Copies the sets into new lists so the callback gets snapshots; nothing is reported
            // when the builder or its callback is null.
            List grantedList = new ArrayList<>(builder.grantedPermissions);
            List deniedList = new ArrayList<>(builder.deniedPermissions);
            builder.callback.onResult(result,grantedList,deniedList);
        }
    }

    public Builder prepare(Activity activity, String... permissions){
        builder = new Builder(this)
                .setPermissions(permissions)
                .setActivity(activity);
        return builder;
    }

    public void execute(){
        // execute needs prepare to have run first; otherwise the builder is null and only a log
        // line is written.
        if(builder!=null){
            CheckPermissionTask checkPermissionTask = new CheckPermissionTask(builder);//第1步
            RequestReasonTask requestReasonTask = new RequestReasonTask(builder);//第2步
            NormalRequestTask normalRequestTask = new NormalRequestTask(builder);//发起权限请求
            RequestBackgroundPermissionTask requestBackgroundPermissionTask = new RequestBackgroundPermissionTask(builder);

            TaskChain taskChain = new TaskChain();//拼装任务链
            taskChain.addTask(checkPermissionTask);//添加第1步
            taskChain.addTask(requestReasonTask);//添加第2步
            // Extra tasks go between the reason step and the normal request, in list order.
            if(builder.tasks != null && !builder.tasks.isEmpty()) {
                for(BaseTask task : builder.tasks) {taskChain.addTask(task);}//添加自定义中间任务
            }
            taskChain.addTask(normalRequestTask);//发起权限请求
            taskChain.addTask(requestBackgroundPermissionTask);
            // Only the head task is started here; whether later tasks run depends on each task
            // passing control on to its nextTask.
            taskChain.run(builder);//执行整个任务链
        }else{
            Ut.common_i("权限申请参数非法...");
        }
    }
}
