/*
 * Each getter looks up a fixed string resource name in the app's package at call time and falls
 * back to the matching PromptSettingsData field, so for each text an app resource wins over the
 * settings. Nothing is cached, and the Activity is held for as long as the provider lives.
 */
package com.crashlytics.android.core;

import android.app.Activity;

import io.fabric.sdk.android.services.settings.PromptSettingsData;

/**
 * The texts of the send-report prompt: the settings' texts, unless the app defines a string
 * resource of the same role (e.g. "crashlytics_prompt_title").
 */
class PromptTextProvider {
    private final Activity activity;
    private final PromptSettingsData settings;

    PromptTextProvider(Activity activity, PromptSettingsData settings) {
        this.activity = activity;
        this.settings = settings;
    }

    String getTitle() {
        return appStringOr("crashlytics_prompt_title", this.settings.title);
    }

    String getMessage() {
        return appStringOr("crashlytics_prompt_message", this.settings.message);
    }

    String getSendButtonTitle() {
        return appStringOr("crashlytics_prompt_send", this.settings.sendButtonTitle);
    }

    String getCancelButtonTitle() {
        return appStringOr("crashlytics_prompt_cancel", this.settings.cancelButtonTitle);
    }

    String getAlwaysSendButtonTitle() {
        return appStringOr("crashlytics_prompt_always_send", this.settings.alwaysSendButtonTitle);
    }

    private String appStringOr(String resourceName, String settingsValue) {
        // getIdentifier returns 0 when no such resource exists, the only case that picks the
        // settings value; e.g. with no crashlytics_prompt_send defined, the settings'
        // sendButtonTitle is returned.
        int id = this.activity.getResources().getIdentifier(resourceName, "string", this.activity.getPackageName());
        return id == 0 ? settingsValue : this.activity.getString(id);
    }
}
