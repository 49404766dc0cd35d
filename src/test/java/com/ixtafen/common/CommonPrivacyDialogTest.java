/*
 * Shows the privacy dialog on a bare Activity and drives it with clicks, key events and the footer
 * link. An in-memory listener records each accept and decline in order. The second test walks from
 * the policy to the option page and back to a fresh policy dialog, checking that one listener sees
 * every answer.
 */
package com.ixtafen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonPrivacyDialogTest {
    /**
     * Appended to in call order, so one string comparison checks both which callbacks ran and in
     * what sequence.
     */
    private final StringBuilder calls = new StringBuilder();
    private final PrivacyDialog.PolicyListener listener = new PrivacyDialog.PolicyListener() {
        @Override
        public void onAccept() {
            calls.append("accept;");
        }

        @Override
        public void onDecline() {
            calls.append("decline;");
        }
    };

    private Dialog show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrivacyDialog.showPrivacyPolicy(activity, listener);
        // ShadowDialog keeps the most recently shown dialog, which is how the test reaches a
        // dialog it never created.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void acceptClosesTheDialogAndTellsTheListener() {
        Dialog dialog = show();
        assertFalse(((TextView) dialog.findViewById(R.id.ewc_pp_body)).getText().toString().isEmpty());
        dialog.findViewById(R.id.ewc_pp_accept).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("accept;", calls.toString());
    }

    @Test
    public void optionPageOpensFromTheFooterAndReturnsToThePolicy() {
        Dialog policy = show();
        // back is kept by the dialog and reported as a decline
        policy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        policy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(policy.isShowing());
        assertEquals("decline;", calls.toString());

        TextView footer = policy.findViewById(R.id.ewc_pp_footer);
        Spanned text = (Spanned) footer.getText();
        // The footer must carry exactly one link, so links[0] is the one that opens the option
        // page.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(footer);
        assertFalse(policy.isShowing());
        Dialog option = ShadowDialog.getLatestDialog();
        assertTrue(option.isShowing());
        // The expected body is the option string with its HTML rendered to plain text.
        assertEquals(Html.fromHtml(policy.getContext().getString(R.string.ewc_pp_option)).toString(),
                ((TextView) option.findViewById(R.id.ewc_pp_body)).getText().toString());

        option.findViewById(R.id.ewc_pp_close).performClick();
        assertFalse(option.isShowing());
        Dialog again = ShadowDialog.getLatestDialog();
        // Closing the option page shows a new policy dialog rather than the hidden one.
        assertNotSame(policy, again);
        again.findViewById(R.id.ewc_pp_accept).performClick();
        // The decline from the back key stays first, so the same listener served both dialogs.
        assertEquals("decline;accept;", calls.toString());
    }
}
