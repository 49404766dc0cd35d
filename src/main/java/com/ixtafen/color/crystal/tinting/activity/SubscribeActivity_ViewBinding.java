/*
 * Connects SubscribeActivity's annotated fields and click methods to the views of its inflated
 * layout, and undoes that link in unbind. The constructor looks up each required id and fails if
 * one is absent or of the wrong type. It stores the four TextViews on the target and attaches
 * debouncing listeners that forward taps to onResetClick or onPurchaseClick. unbind nulls the
 * fields, detaches the listeners and clears target, so a second call throws.
 */
package com.ixtafen.color.crystal.tinting.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtafen.color.crystal.tinting.R;

public class SubscribeActivity_ViewBinding<T extends SubscribeActivity> implements Unbinder {
    protected T target;

    /**
     * The clickable views are kept so unbind can remove their listeners.
     */
    private View resetView;
    private View trialView;
    private View monthlyView;
    private View yearlyView;

    public SubscribeActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.tvTrialMoney = Utils.findRequiredViewAsType(source, R.id.tv_trial_money, "field 'tvTrialMoney'", TextView.class);
        target.tvMonthlyMoney = Utils.findRequiredViewAsType(source, R.id.tv_monthly_money, "field 'tvMonthlyMoney'", TextView.class);
        target.tvYearlyMoney = Utils.findRequiredViewAsType(source, R.id.tv_yearly_money, "field 'tvYearlyMoney'", TextView.class);
        // tvReset is both a bound field and a click source, so it is looked up once, cast for the
        // field, then reused as resetView.
        View view = Utils.findRequiredView(source, R.id.tvReset, "field 'tvReset' and method 'onResetClick'");
        target.tvReset = Utils.castView(view, R.id.tvReset, "field 'tvReset'", TextView.class);
        resetView = view;
        resetView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onResetClick();
            }
        });

        trialView = Utils.findRequiredView(source, R.id.ll_trial, "method 'onPurchaseClick'");
        trialView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The tapped view is passed through so onPurchaseClick can switch on its id.
                target.onPurchaseClick(v);
            }
        });

        monthlyView = Utils.findRequiredView(source, R.id.ll_monthly, "method 'onPurchaseClick'");
        monthlyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPurchaseClick(v);
            }
        });

        yearlyView = Utils.findRequiredView(source, R.id.ll_yearly, "method 'onPurchaseClick'");
        yearlyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPurchaseClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target doubles as the bound flag: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTrialMoney = null;
        target.tvMonthlyMoney = null;
        target.tvYearlyMoney = null;
        target.tvReset = null;

        resetView.setOnClickListener(null);
        resetView = null;
        trialView.setOnClickListener(null);
        trialView = null;
        monthlyView.setOnClickListener(null);
        monthlyView = null;
        yearlyView.setOnClickListener(null);
        yearlyView = null;

        this.target = null;
    }
}
