/*
 * Shows the bundled terms-of-service page from the app's assets in a WebView under a toolbar
 * titled with the clause string. Tapping the navigation arrow closes the screen with RESULT_OK.
 */
package com.ixtafen.color.crystal.tinting.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.base.AppActivity;

public class TermActivity extends AppActivity {

    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected void onInitValues(Bundle bundle) {
        super.onInitValues(bundle);
        showBanner = false;
    }

    @Override
    protected void onInitView() {
        setContentView(R.layout.private_cypolicy_activity_layout);
         // Binding after setContentView fills webView, which the loadUrl call on the next line
         // needs.
         ButterKnife.bind(this);
        webView.loadUrl("file:///android_asset/policy_html/termsofservice.html");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.index_menu_left_clause);
        toolbar.setNavigationOnClickListener(view -> {
            closeWithResult();
        });
    }

    /**
     * The toolbar exit always reports RESULT_OK through finish(int).
     */
    void closeWithResult(){
        finish(RESULT_OK);
    }

    @Override
    protected void onLoadData() {

    }
}
