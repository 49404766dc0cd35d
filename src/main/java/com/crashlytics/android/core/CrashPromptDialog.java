/*
 * Builds a non-cancelable alert asking whether to send a crash report, and lets a caller block
 * until a button is pressed. create wires each button to one shared DecisionLatch: send and
 * always-send record true, cancel records false, and always-send also notifies the
 * DecisionListener. Callers show the dialog, wait with tryAwaitUserDecision, then read
 * getDecision. Each button dismisses the dialog, so one click settles the answer.
 */
package com.crashlytics.android.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

class CrashPromptDialog
{
    private final AlertDialog.Builder builder;
    private final DecisionLatch decisionLatch;
    
    private CrashPromptDialog(final AlertDialog.Builder builder, final DecisionLatch decisionLatch) {
        this.decisionLatch = decisionLatch;
        this.builder = builder;
    }
    
    /**
     * Wraps the text in a scroll view so a long message can scroll inside the dialog; every
     * padding is a dp value scaled by screen density.
     */
    private static ScrollView buildMessageView(final Activity activity, final String s) {
        final float density = activity.getResources().getDisplayMetrics().density;
        final int scaleDp = scaleDp(density, 5);
        final TextView textView = new TextView(activity);
        textView.setAutoLinkMask(15);
        textView.setText(s);
        textView.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
        textView.setPadding(scaleDp, scaleDp, scaleDp, scaleDp);
        textView.setFocusable(false);
        final ScrollView scrollView = new ScrollView(activity);
        scrollView.setPadding(scaleDp(density, 14), scaleDp(density, 2), scaleDp(density, 10), scaleDp(density, 12));
        scrollView.addView(textView);
        return scrollView;
    }
    
    public static CrashPromptDialog create(final Activity activity, final io.fabric.sdk.android.services.settings.PromptSettingsData promptSettings, final DecisionListener decisionListener) {
        final DecisionLatch decisionLatch = new DecisionLatch();
        final PromptTextProvider textProvider = new PromptTextProvider(activity, promptSettings);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        final ScrollView buildMessageView = buildMessageView(activity, textProvider.getMessage());
        final DialogInterface.OnClickListener sendListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int n) {
                decisionLatch.setDecision(true);
                dialogInterface.dismiss();
            }
        };
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so
        // only a button can release the latch. The send button is always added; cancel and
        // always-send depend on the prompt settings.
        alertDialogBuilder.setView(buildMessageView).setTitle(textProvider.getTitle()).setCancelable(false).setNeutralButton(textProvider.getSendButtonTitle(), sendListener);
        if (promptSettings.showCancelButton) {
            alertDialogBuilder.setNegativeButton(textProvider.getCancelButtonTitle(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int n) {
                    decisionLatch.setDecision(false);
                    dialogInterface.dismiss();
                }
            });
        }
        if (promptSettings.showAlwaysSendButton) {
            alertDialogBuilder.setPositiveButton(textProvider.getAlwaysSendButtonTitle(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int n) {
                    // The listener runs before the latch is released, so a thread waiting on the
                    // decision resumes only after it has returned.
                    decisionListener.onDecision(true);
                    decisionLatch.setDecision(true);
                    dialogInterface.dismiss();
                }
            });
        }
        return new CrashPromptDialog(alertDialogBuilder, decisionLatch);
    }
    
    /**
     * Converts dp to pixels by multiplying by density and truncating: density 1.5 and 5 dp give
     * 7.5, stored as 7.
     */
    private static int scaleDp(final float n, final int n2) {
        return (int)(n * n2);
    }
    
    /**
     * False until a send button is pressed, and false after cancel.
     */
    public boolean getDecision() {
        return this.decisionLatch.isDecided();
    }
    
    public void show() {
        this.builder.show();
    }
    
    /**
     * Blocks the calling thread until a button sets the decision.
     */
    public void tryAwaitUserDecision() {
        this.decisionLatch.awaitDecision();
    }
    
    /**
     * One-shot holder: a count of 1 lets a single countDown release every waiter, and the
     * countDown/await pair makes the decided value written before release visible to the waiting
     * thread.
     */
    private static class DecisionLatch
    {
        private boolean decided;
        private final CountDownLatch latch;
        
        private DecisionLatch() {
            this.decided = false;
            this.latch = new CountDownLatch(1);
        }
        
        boolean isDecided() {
            return this.decided;
        }
        
        void setDecision(final boolean b) {
            this.decided = b;
            this.latch.countDown();
        }
        
        void awaitDecision() {
            try {
                this.latch.await();
            }
            catch (InterruptedException ex) {}
        }
    }
    
    interface DecisionListener
    {
        void onDecision(boolean p0);
    }
}
