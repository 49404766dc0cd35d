// Replacement for the com.tjbaobao.framework library (served by no registry), written from this
// project's callers: only the members they call, with the behaviour they rely on.
package com.tjbaobao.framework.tjbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.tjbaobao.framework.ui.BaseTitleBar;

import java.io.Serializable;

/**
 * Base screen. onCreate runs the hooks in this order: onInitValues(savedInstanceState), onInitView()
 * (the screen sets its content view), onInitTitleBar(titleBar), onLoadData(). With
 * isOnclickTwoExit() on, the first back press only shows the exit tip and a second one within two
 * seconds leaves.
 */
public abstract class TJActivity extends AppCompatActivity {

    private static final long TWO_EXIT_INTERVAL_MS = 2000;

    protected Context context;
    protected Activity activity;
    private boolean onclickTwoExit = false;
    private String onclickTwoExitTip;
    private boolean backPressedOnce = false;
    private long backPressedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        onInitValues(savedInstanceState);
        onInitView();
        onInitTitleBar(new BaseTitleBar(this));
        onLoadData();
    }

    protected void onInitValues(Bundle savedInstanceState) {
    }

    protected abstract void onInitView();

    protected void onInitTitleBar(BaseTitleBar titleBar) {
    }

    protected abstract void onLoadData();

    @Override
    public void onBackPressed() {
        if (onclickTwoExit) {
            long now = SystemClock.uptimeMillis();
            if (!backPressedOnce || now - backPressedTime > TWO_EXIT_INTERVAL_MS) {
                backPressedOnce = true;
                backPressedTime = now;
                if (onclickTwoExitTip != null) {
                    Toast.makeText(this, onclickTwoExitTip, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            backPressedOnce = false;
        }
        super.onBackPressed();
    }

    /** Turns press-back-twice-to-exit on. */
    protected void isOnclickTwoExit() {
        isOnclickTwoExit(true);
    }

    protected void isOnclickTwoExit(boolean onclickTwoExit) {
        this.onclickTwoExit = onclickTwoExit;
        if (!onclickTwoExit) {
            backPressedOnce = false;
        }
    }

    protected void setOnclickTwoExitTip(String tip) {
        this.onclickTwoExitTip = tip;
    }

    public String getStringById(int id) {
        return getResources().getString(id);
    }

    public void startActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Starts cls with keys[i] -> values[i] as extras.
     */
    public void startActivity(Class<? extends Activity> cls, String[] keys, Object... values) {
        startActivity(putExtras(new Intent(this, cls), keys, values));
    }

    public void startActivityForResult(Class<? extends Activity> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    /** Sets the result code and closes the screen. */
    public void finish(int resultCode) {
        setResult(resultCode);
        finish();
    }

    static Intent putExtras(Intent intent, String[] keys, Object[] values) {
        for (int i = 0; keys != null && i < keys.length; i++) {
            String key = keys[i];
            Object value = values != null && i < values.length ? values[i] : null;
            if (value == null || value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (Long) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Float) {
                intent.putExtra(key, (Float) value);
            } else if (value instanceof Double) {
                intent.putExtra(key, (Double) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(key, (Serializable) value);
            } else {
                intent.putExtra(key, value.toString());
            }
        }
        return intent;
    }
}
