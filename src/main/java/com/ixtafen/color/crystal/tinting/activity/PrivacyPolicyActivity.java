/*
 * Shows the privacy policy page bundled in the app's assets in a WebView. The toolbar above it
 * takes its title from a string resource, and its navigation button closes the screen.
 */
package com.ixtafen.color.crystal.tinting.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.base.AppActivity;

public class PrivacyPolicyActivity extends AppActivity {

  @BindView(R.id.webView)
  WebView webView;
  String url;
  String title;

  @Override
  protected void onInitValues(Bundle savedInstanceState) {
    super.onInitValues(savedInstanceState);
    showBanner = false;
    url = getIntent().getStringExtra("url");
    title = getIntent().getStringExtra("title");
  }

  @Override
  protected void onInitView() {
    setContentView(R.layout.private_cypolicy_activity_layout);
    ButterKnife.bind(this);
    webView.loadUrl("file:///android_asset/policy_html/privacypolicy.html");
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle(R.string.index_menu_left_privacy);
    // The toolbar's navigation click goes to goBack, which ends the activity through finish(-1).
    toolbar.setNavigationOnClickListener(v -> goBack());
  }


  /**
   * Nothing to load, since the page comes from the fixed asset path set in onInitView.
   */
  @Override
  protected void onLoadData() {
  }

  void goBack() {
    this.finish(-1);
  }
}
