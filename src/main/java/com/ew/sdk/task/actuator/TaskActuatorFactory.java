/*
 * Picks the actuator subclass from the type string that TaskUtils.getTaskType returns, creating a
 * new instance on each call. An empty type, or any string not listed in the switch, yields null,
 * so callers must check the result before calling setTask or executeTask.
 */
package com.ew.sdk.task.actuator;

import android.text.TextUtils;

import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.util.TaskUtils;

public class TaskActuatorFactory {

    public static TaskActuator createActuator(TaskInfo task) {
        String desType = TaskUtils.getTaskType(task);
        if (TextUtils.isEmpty(desType)) {
            return null;
        }

        TaskActuator actuator = null;
        switch (desType) {
            case "app":
                actuator = new AppTaskActuator();
                break;
            case "web":
                actuator = new WebTaskActuator();
                break;
            case "follow":
                actuator = new FollowTaskActuator();
                break;
            case "share":
                actuator = new ShareTaskActuator();
                break;
            case "shop":
                actuator = new ShopTaskActuator();
                break;
            case "read":
                actuator = new ReadTaskActuator();
                break;
        }

        return actuator;
    }
}
