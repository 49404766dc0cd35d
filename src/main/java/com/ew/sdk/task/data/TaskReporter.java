/*
 * Singleton that turns task lifecycle moments into analytics events: each public report method
 * picks a fixed event type code, page code and log label, reportTask pulls the enter type, id, ad
 * pub id, task type and target id from the TaskInfo, and sendTrackEvent maps them through
 * TaskLabels, logs them and sends them with DataAgent.trackTaskEvent. A null TaskInfo sends the
 * event with every task field null.
 */
package com.ew.sdk.task.data;

import android.text.TextUtils;

import com.ew.sdk.common.Logger;
import com.ew.sdk.data.DataAgent;
import com.ew.sdk.plugin.PluginConfig;
import com.ew.sdk.task.actuator2.TaskLabels;
import com.ew.sdk.task.bean.RewardInfo;
import com.ew.sdk.task.bean.TaskContent;
import com.ew.sdk.task.bean.TaskInfo;
import com.ew.sdk.task.util.TaskConfig;
import com.ew.sdk.task.util.TaskUtils;

public class TaskReporter {
    private static final TaskReporter instance = new TaskReporter();
    private TaskReporter(){
    }

    public static TaskReporter getInstance() {
        return instance;
    }

    /**
     * Not tied to a task: uses the current TaskConfig.offerType as enter type, newTaskType as task
     * type, and the fixed string "11111" as both task id and logged id.
     */
    public void reportTaskListClose() {
        String taskType=TaskConfig.newTaskType;
        sendTrackEvent(TaskConfig.offerType, "14", "0", "11111", null,
                taskType, null, "taskListClose", "11111");
	}

    public void reportShow(TaskInfo info,String taskType) {
        String countNode = "show";
        reportTask(info, "1", "4", countNode+" "+taskType);
    }

	public void reportClose(TaskInfo info,String taskType) {
		String countNode = "close";
        reportTask(info, "14", "0", countNode+" "+taskType);
	}

    /**
     * Picks the page from the reward: a non-empty detail copy reports event "11" on page "3",
     * otherwise event "2" on page "2". Nothing is sent when the task or its reward info is null.
     */
    public void reportDetailPage(TaskInfo info) {
        if (info != null) {
            RewardInfo rewardInfo = TaskUtils.getRewardInfo(info);
            if (rewardInfo != null) {
                String eventType;
                String page;
                String countNode;
                if (!TextUtils.isEmpty(rewardInfo.getDetailCopy())) {
                    eventType = "11";
                    page = "3";
                    countNode = " copy page";
                } else {
                    eventType = "2";
                    page = "2";
                    countNode = " detail page";
                }
                reportTask(info, eventType, page, countNode);
            }
        }
    }

	public void reportStart(TaskInfo info) {
		reportTask(info, "3", "0", "start");
	}

	public void reportInstall(TaskInfo info) {
		reportTask(info, "5", "0", "install");
	}

	public void reportRunning(TaskInfo info){
		reportTask(info, "6", "0", "running");
	}

	public void reportComplete(TaskInfo info) {
		reportTask(info, "9", "0", "complete");
	}

	public void reportRewards(TaskInfo info) {
		reportTask(info, "10", "0", "rewards");
	}

	public void reportOpenTarget(TaskInfo info) {
		reportTask(info, "8", "0", "openTarget");
	}

	public void reportOpenWeb(TaskInfo info) {
		reportTask(info, "7", "0", "openWeb");
	}

	public void reportOpenBrowser(TaskInfo info) {
		reportTask(info, "12", "0", "openBrowser");
	}

	public void reportOpenSystemBrowser(TaskInfo info) {
		reportTask(info, "13", "0", "openSystemBrowser");
	}

	/**
	 * Passes no task, so only the event code that TaskLabels derives from eventType sets these
	 * events apart.
	 */
	public void reportGameWindowEvent(String eventType){
		reportTask(null, TaskLabels.getInstance().getGameEventType(eventType), "0", "gameWindowEvent");
	}
	/**
	 * A NullPointerException anywhere, including inside sendTrackEvent, drops the event after
	 * printing the stack trace.
	 */
	private void reportTask(TaskInfo info, String eventType, String page, String countNode) {
		try {
			String enterType = null;
			String targetId = null;
			String taskType = null;
			String adPubId = null;
			String taskId = null;
			if (info != null) {
				enterType = info.getEnterType();
				taskId = info.getId();
				adPubId = info.getAdPubId();
				TaskContent taskContent = info.getTaskContent();
				if (taskContent != null) {
					taskType = taskContent.getTaskType();
					// The target id is resolved only when the task has content, since TaskLabels
					// takes the content and its type as input.
					targetId = TaskLabels.getInstance().getTargetId(info, taskContent,taskType);
				}
			}
			sendTrackEvent(enterType, eventType, page, taskId, targetId,
					taskType, adPubId, countNode, taskId);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * adId is used only in the log line; the event itself carries taskId. A null or empty adPubId
	 * falls back to PluginConfig.pubId for both the log and the event.
	 */
	private void sendTrackEvent(String enterType, String eventType, String page, String taskId,
			String targetId, String taskType, String adPubId, String countNode, String adId) {
		String downloadOfferType = TaskLabels.getInstance().getOfferType(taskType);
		String taskListType = TaskLabels.getInstance().getTaskListType(enterType);
		String pubId;
		if (TextUtils.isEmpty(adPubId)) {
			pubId = PluginConfig.pubId;
		} else {
			pubId = adPubId;
		}
        Logger.log("Task_PeiQiPig countNode:" + countNode +
                "  enterType:" + taskListType +
                "  eventType:" + eventType +
                "  page:" + page +
                "  targetId:" + targetId +
                "  taskType:" + downloadOfferType +
                "  taskId:" + adId +
                " adPubId:" + pubId);
        DataAgent.trackTaskEvent(taskListType, eventType, page, taskId, targetId, downloadOfferType, pubId);
	}
}
