// Replacement for the com.tjbaobao.framework library (served by no registry), written from this
// project's callers: only the members they call, with the behaviour they rely on.
package com.tjbaobao.framework.tjbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tjbaobao.framework.ui.BaseTitleBar;

/**
 * Base page. onCreate calls onInitValue(savedInstanceState); each time the view is made,
 * onCreateView(inflater, container) gives it, then onInitView(view), onInitTitleBar(titleBar) and
 * onLoadData() run. Activities are started through the host activity, so a request code comes
 * back unchanged to the host's onActivityResult.
 */
public abstract class TJFragmentV4 extends Fragment {

    protected Context context;
    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInitValue(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onCreateView(inflater, container);
        onInitView(view);
        onInitTitleBar(new BaseTitleBar(context));
        onLoadData();
        return view;
    }

    protected void onInitValue(Bundle savedInstanceState) {
    }

    protected abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

    protected abstract void onInitView(View view);

    protected void onInitTitleBar(BaseTitleBar titleBar) {
    }

    protected abstract void onLoadData();

    public String getStringById(int id) {
        return context.getResources().getString(id);
    }

    public void startActivity(Class<? extends Activity> cls, String[] keys, Object... values) {
        activity.startActivity(TJActivity.putExtras(new Intent(activity, cls), keys, values));
    }

    public void startActivityForResult(Class<? extends Activity> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }
}
