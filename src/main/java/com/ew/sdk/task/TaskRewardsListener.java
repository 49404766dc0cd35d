package com.ew.sdk.task;

import android.content.Context;

/**
 * Rewards监听器
 */
public interface TaskRewardsListener {

    /**
     * 奖励发放监听器
     * @param rewardName 奖励名称
     * @param rewardCoins 奖励的金额
     */
    void onReward(Context context, String rewardName, int rewardCoins);
}
