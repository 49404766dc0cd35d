/*
 * Shows a startup Lottie animation while a background thread copies bundled low-resolution content
 * from the assets into local storage and records it in the image and group tables. The animation's
 * end callback and the loader thread each report to onStepDone, and IndexActivity opens only after
 * both have reported. A one-time settings step runs first when GAME_CHECK_ON_14 is set.
 */
package com.ixtafen.color.crystal.tinting.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.dao.ImageDAO;
import com.ixtafen.color.crystal.tinting.dao.ImageGroupDAO;
import com.ixtafen.color.crystal.tinting.model2.PlayInfo;
import com.ixtafen.color.crystal.tinting.game.util.Logger;
import com.ixtafen.color.crystal.tinting.model.ExtrasInfo;
import com.ixtafen.color.crystal.tinting.model.GameResConfigInfo;
import com.ixtafen.color.crystal.tinting.model.TopicsInfo;
import com.ixtafen.color.crystal.tinting.utils.ExtrasRecorder;
import com.ixtafen.color.crystal.tinting.utils.GameConfigUtil;
import com.ixtafen.color.crystal.tinting.utils.GameResPaths;
import com.google.gson.Gson;
import com.tjbaobao.framework.utils.ActivityTools;
import com.tjbaobao.framework.utils.FileUtil;
import com.tjbaobao.framework.utils.Tools;

import java.io.InputStream;
import java.util.List;
import java.util.UUID;

public class LauncherActivity extends AppCompatActivity {

  @BindView(R.id.lottieView)
  LottieAnimationView lottieAnimationView;

  /**
   * Progress flags shared by the UI thread and the loader thread. Only onStepDone, which is
   * synchronized, touches them.
   */
  private boolean animationEnded = false;
  private boolean dataLoaded = false;
  private boolean indexStarted = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_launcher);
    ButterKnife.bind(this);

    // Runs once, because the flag is cleared right away. With IS_FIRST_GAME_COURSE true, the zoom
    // count becomes 3 and GAME_IS_PLAYED becomes false. With it false, the count is 0 and played
    // is true.
    if ((boolean) GameConfigUtil.GAME_CHECK_ON_14.value()) {
      GameConfigUtil.GAME_CHECK_ON_14.value(false);
      boolean firstGame = (boolean) GameConfigUtil.IS_FIRST_GAME_COURSE.value();
      GameConfigUtil.GAME_IS_SHOW_ZOOM_COUNT.value(firstGame ? 3 : 0);
      GameConfigUtil.GAME_IS_PLAYED.value(!firstGame);
    }

    lottieAnimationView.setAnimation("anim/starup.json", LottieAnimationView.CacheStrategy.None);
    lottieAnimationView.setImageAssetsFolder("anim/congratulation");
    lottieAnimationView.setScale(Tools.isPad() ? 0.62f : 0.34f);
    lottieAnimationView.playAnimation();
    lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        onStepDone(true, false);
      }
    });

    // The data step is reported after loadLowResConfig returns, including after its early returns
    // and after it catches an error.
    new Thread(() -> {
      loadLowResConfig();
      onStepDone(false, true);
    }).start();
  }

  /**
   * Called by the UI thread (animation end) and the loader thread (data loaded). The flags are
   * read and written under one lock, so IndexActivity starts exactly once, after both steps.
   */
  private synchronized void onStepDone(boolean animationEnd, boolean dataLoad) {
    // OR-assigning keeps a step that was already reported. The animation call passes dataLoad
    // false, which must not clear dataLoaded.
    animationEnded |= animationEnd;
    dataLoaded |= dataLoad;
    if (animationEnded && dataLoaded && !indexStarted) {
      indexStarted = true;
      ActivityTools.startActivityAndFinish(this, IndexActivity.class);
    }
  }

  /**
   * Reads low_res_local.config from the assets as JSON and imports its topics and extras. A
   * missing asset or a null parse result ends it with nothing done.
   */
  private void loadLowResConfig() {
    InputStream inputStream = Tools.getAssetsInputSteam("low_res_local.config");
    if (inputStream == null) return;
    String json = FileUtil.Reader.readTextByInputSteam(inputStream);
    try {
      GameResConfigInfo info = new Gson().fromJson(json, GameResConfigInfo.class);
      if (info == null) return;
      // Topics flagged isIOS are skipped, as are names already in the group table, so repeated
      // launches do not insert a group twice. Each new group gets a random UUID code and its image
      // copied from game_res_group into the group image folder.
      for (TopicsInfo topic : info.topics) {
        if (!topic.isIOS && ImageGroupDAO.findByName(topic.name) == null) {
          PlayInfo playInfo = new PlayInfo();
          playInfo.code = UUID.randomUUID().toString();
          playInfo.name = topic.name;
          playInfo.nameLanguage = topic.nameLanguage;
          String localName = GameResPaths.getGroupImagePath() + topic.img;
          InputStream localStream = Tools.getAssetsInputSteam("game_res_group/" + topic.img);
          FileUtil.copyFile(localStream, localName);
          playInfo.img = localName;
          playInfo.title = topic.title;
          playInfo.bgColor = topic.bgColor;
          playInfo.btColor = topic.btColor;
          playInfo.createdAt = topic.createdAt;
          playInfo.updatedAt = topic.updatedAt;
          ImageGroupDAO.insertImageGroup(playInfo);
        }
      }
      List<ExtrasInfo> extras = info.extras;
      if (extras != null) {
        for (ExtrasInfo extrasInfo : extras) {
          String gameConfigAssetName = "game_res/" + extrasInfo.name;
          String indexImageAssetName = "game_res_png/" + extrasInfo.img;
          String gameConfigLocalName = GameResPaths.getGameResPath() + extrasInfo.name;
          String indexImageLocalName = GameResPaths.getImagePath() + extrasInfo.img;
          // When both the config file and the index image already exist locally, only the stored
          // paths for that code are updated and copying is skipped.
          if (FileUtil.exists(gameConfigLocalName) && FileUtil.exists(indexImageLocalName)) {
            ImageDAO.updateIndexPath(extrasInfo.code, indexImageLocalName);
            ImageDAO.updatePath(extrasInfo.code, gameConfigLocalName);
            continue;
          }
          // Each asset is copied only if it opened. The extra is recorded with its version only
          // when both opened, so a half-present pair is copied but not recorded.
          inputStream = Tools.getAssetsInputSteam(gameConfigAssetName);
          if (inputStream != null)
            FileUtil.copyFile(inputStream, gameConfigLocalName);
          InputStream indexImageInputStream = Tools.getAssetsInputSteam(indexImageAssetName);
          if (indexImageInputStream != null)
            FileUtil.copyFile(indexImageInputStream, indexImageLocalName);
          if (inputStream != null && indexImageInputStream != null)
            ExtrasRecorder.addExtras(gameConfigLocalName, indexImageLocalName, extrasInfo, extrasInfo.version);
        }
      }
    } catch (Exception e) {
      Logger.logDebug("ignored", e.getMessage());
    }
  }
}
