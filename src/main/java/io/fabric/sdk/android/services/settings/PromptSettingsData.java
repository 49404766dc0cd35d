/*
 * Immutable holder of the prompt's texts and of two flags saying whether the cancel and
 * always-send buttons are shown.
 */
package io.fabric.sdk.android.services.settings;

/**
 * Texts and buttons of the prompt that asks whether to send a crash report.
 */
public class PromptSettingsData {
    public final String title;
    public final String message;
    public final String sendButtonTitle;
    public final boolean showCancelButton;
    public final String cancelButtonTitle;
    public final boolean showAlwaysSendButton;
    public final String alwaysSendButtonTitle;

    /**
     * Arguments for the optional buttons come in pairs, flag then title; swapping two String
     * arguments still compiles but puts the wrong text on screen.
     */
    public PromptSettingsData(String title, String message, String sendButtonTitle, boolean showCancelButton, String cancelButtonTitle, boolean showAlwaysSendButton, String alwaysSendButtonTitle) {
        this.title = title;
        this.message = message;
        this.sendButtonTitle = sendButtonTitle;
        this.showCancelButton = showCancelButton;
        this.cancelButtonTitle = cancelButtonTitle;
        this.showAlwaysSendButton = showAlwaysSendButton;
        this.alwaysSendButtonTitle = alwaysSendButtonTitle;
    }
}
