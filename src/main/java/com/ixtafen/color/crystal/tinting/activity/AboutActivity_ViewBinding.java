/*
 * Connects the about screen's feedback view to onFeedbackClick through a debouncing listener, and
 * detaches it on unbind. The constructor throws if the layout lacks that view. Unbind may run only
 * once, because it clears the target and a second call throws.
 */
package com.ixtafen.color.crystal.tinting.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtafen.color.crystal.tinting.R;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
    protected T target;
    private View feedbackView;

    public AboutActivity_ViewBinding(final T target, View view) {
        this.target = target;
        View view1 = Utils.findRequiredView(view, R.id.tv_feedback, "method 'onFeedbackClick'");
        this.feedbackView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFeedbackClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Removing the listener drops its reference to the activity, so the view stops calling
        // into a closed page.
        feedbackView.setOnClickListener(null);
        feedbackView = null;

        this.target = null;
    }
}
