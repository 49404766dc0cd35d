/*
 * Shows a privacy-policy dialog with linked body text and a footer link that swaps it for a second
 * options dialog. Closing the options dialog reopens the policy dialog, so the user moves between
 * the two until they accept. Both dialogs ignore outside touches and consume the Back key,
 * reporting it as a decline without dismissing. One PolicyListener is passed through both dialogs:
 * it receives onAccept when the accept button is tapped and onDecline on Back.
 */
package com.ixtafen.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 隐私政策
 */

public class PrivacyDialog {

    public static void showPrivacyPolicy(final Activity activity, PolicyListener listener) {
        // A null listener is replaced with the no-op base class, so later callbacks need no null
        // checks.
        final PolicyListener finalListener = listener != null ? listener : new PolicyListener();
        final View chooseView = activity.getLayoutInflater().inflate(R.layout.ewc_dialog_private_policy,null);
        final AlertDialog dialog = new AlertDialog.Builder(activity,R.style.EwcPrivateDialog)
                .setView(chooseView)
                .create();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Back fires onDecline only on the key-down event, so one press reports once.
                // Returning true for both down and up keeps the dialog from closing.
                if(keyCode==KeyEvent.KEYCODE_BACK){
                    if(event.getAction()==KeyEvent.ACTION_DOWN){
                        finalListener.onDecline();
                    }
                    return true;
                }
                return false;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.EwcDialogAnimation;
        chooseView.findViewById(R.id.ewc_pp_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finalListener.onAccept();
            }
        });
        TextView body = chooseView.findViewById(R.id.ewc_pp_body);
        body.setText(fromHtml(activity.getResources().getString(R.string.ewc_pp_body).replaceAll("ew://ixtafen.com", "ew://" + activity.getPackageName())));
        body.setMovementMethod(LinkMovementMethod.getInstance());
        TextView tvTerm = chooseView.findViewById(R.id.ewc_pp_footer);
        tvTerm.setMovementMethod(LinkMovementMethod.getInstance());
        // The cast relies on Html.fromHtml returning a SpannableStringBuilder, so that the link
        // text can be appended to it.
        SpannableStringBuilder sb = (SpannableStringBuilder)fromHtml(activity.getResources().getString(R.string.ewc_pp_footer).replaceAll("ew://ixtafen.com", "ew://" + activity.getPackageName()));
        CharSequence sequence = fromHtml(activity.getResources().getString(R.string.ewc_pp_see));
        SpannableString ss = new SpannableString(sequence);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // The policy dialog is dismissed before the options dialog opens, so only one of
                // the two is on screen at a time.
                dialog.dismiss();
                showOptionDialog(activity,finalListener);
            }
            @Override
            public void updateDrawState(TextPaint ds) {// 去掉下划线
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // The clickable span covers the whole "see" string. A copy of it, with an UnderlineSpan
        // over the same range, is what gets appended after a space.
        ss.setSpan(clickableSpan, 0, sequence.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(' ');
        CharSequence cs1 = ss;
        ss = new SpannableString(cs1);
        ss.setSpan(new UnderlineSpan(), 0, cs1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(ss);
        tvTerm.setText(sb);
        dialog.show();
    }

    private static CharSequence fromHtml(String html) {
        // FROM_HTML_MODE_LEGACY on API 24 and up matches the one-argument form used on older
        // versions, which is deprecated from API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    private static void showOptionDialog(final Activity activity, final PolicyListener listener){
        final View chooseView = activity.getLayoutInflater().inflate(R.layout.ewc_dialog_private_policy2,null);
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.EwcPrivateDialog)
                .setView(chooseView)
                .create();
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if(keyCode == KeyEvent.KEYCODE_BACK) {
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    listener.onDecline();
                }
                return true;
            }
            return false;
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.EwcDialogAnimation;
        TextView body = chooseView.findViewById(R.id.ewc_pp_body);
        body.setText(fromHtml(activity.getResources().getString(R.string.ewc_pp_option)));
        // Closing builds a new policy dialog with the same listener, so its views are inflated
        // again each time.
        chooseView.findViewById(R.id.ewc_pp_close).setOnClickListener(v -> {
            dialog.dismiss();
            showPrivacyPolicy(activity, listener);
        });
        dialog.show();
    }

    /**
     * Base listener with empty callbacks; callers subclass it and override only the events they
     * need.
     */
    public static class PolicyListener {
        public void onAccept() {
        }

        public void onDecline() {
        }
    }
}
