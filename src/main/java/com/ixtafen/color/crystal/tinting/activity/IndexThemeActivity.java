/*
 * Lists the images of one theme, chosen by the code extra, in a grid under a collapsing header
 * that shows the theme's picture, color and localized name. onLoadData turns each stored image row
 * into an IndexImageInfo through fillImageInfo and fills the shared imageList that the adapter
 * shows; without a subscription the adapter is wrapped with native ads. Taps go through
 * ThemeItemListener, which downloads missing files, sends locked images to unlocking, and
 * otherwise opens the drawing screen, either continuing a saved config or starting fresh. On
 * resume, refreshPendingItem reloads the one row named by the static pendingImageCode.
 */
package com.ixtafen.color.crystal.tinting.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.adapter.IndexListAdapter;
import com.ixtafen.color.crystal.tinting.base.AppActivity;
import com.ixtafen.color.crystal.tinting.config.FeatureFlags;
import com.ixtafen.color.crystal.tinting.dao.GameConfigDAO;
import com.ixtafen.color.crystal.tinting.dao.ImageDAO;
import com.ixtafen.color.crystal.tinting.dao.ImageGroupDAO;
import com.ixtafen.color.crystal.tinting.model2.PlayConfig;
import com.ixtafen.color.crystal.tinting.model2.PlayInfo;
import com.ixtafen.color.crystal.tinting.model2.PlayStats;
import com.ixtafen.color.crystal.tinting.dialog.IndexBeginDialog;
import com.ixtafen.color.crystal.tinting.dialog.SubDialog;
import com.ixtafen.color.crystal.tinting.game.ui.activity.DrawPolyActivity;
import com.ixtafen.color.crystal.tinting.game.util.GridSpaceDecoration;
import com.ixtafen.color.crystal.tinting.game.util.LocaleUtil;
import com.ixtafen.color.crystal.tinting.model.IndexImageInfo;
import com.ixtafen.color.crystal.tinting.utils.AdManager;
import com.ixtafen.color.crystal.tinting.utils.GameConfigUtil;
import com.ixtafen.color.crystal.tinting.utils.GameResPaths;
import com.ixtafen.nativead.AdListener2;
import com.tjbaobao.framework.base.BaseApplication;
import com.tjbaobao.framework.base.BaseRecyclerAdapter;
import com.tjbaobao.framework.ui.BaseRecyclerView;
import com.tjbaobao.framework.utils.DeviceUtil;
import com.tjbaobao.framework.utils.FileDownloader;
import com.tjbaobao.framework.utils.FileUtil;
import com.tjbaobao.framework.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexThemeActivity extends AppActivity {

  /**
   * Computed once at class load: 30 dp on a pad and 14 dp otherwise, converted to pixels. It is
   * used both as the grid gap and in the ad item size.
   */
  private static final int itemSpacing = Tools.dpToPx(Tools.isPad() ? 30 : 14);
  @BindView(R.id.recyclerView)
  BaseRecyclerView<IndexListAdapter.Holder, IndexImageInfo> recyclerView;
  @BindView(R.id.tool_bar)
  Toolbar toolbar;
  @BindView(R.id.ll_index)
  View llIndex;
  @BindView(R.id.iv_image)
  ImageView ivImage;
  @BindView(R.id.collapsingToolbarLayout)
  CollapsingToolbarLayout collapsingToolbarLayout;
  private String themeCode;
  private IndexListAdapter adapter;
  /**
   * Shared by the adapter and the click handlers. The unlock handler locks on it while it
   * searches.
   */
  private final List<IndexImageInfo> imageList = new ArrayList<>();
  private SubDialog subDialog;
  private int spanCount;
  private FileDownloader downloader = FileDownloader.getInstance();
  private IndexBeginDialog beginDialog;
  /**
   * Read by refreshPendingItem on each resume. pendingImageCode is cleared after its row is
   * reloaded, while pendingRefresh is left as it is.
   */
  public static String pendingImageCode;
  public static boolean pendingRefresh;

  /**
   * Handles grid taps. Its constructor also builds both dialogs and stores them in the activity's
   * fields, so beginDialog and subDialog stay null until onInitView creates this listener.
   */
  private class ThemeItemListener implements BaseRecyclerAdapter.OnItemClickListener {

    ThemeItemListener() {
      beginDialog = new IndexBeginDialog(context);
      beginDialog.setListener(new BeginDialogListener());

      subDialog = new SubDialog(context, "theme");
      subDialog.setUnlockListener(new SubDialogListener());
    }

    @Override
    public void onItemClick(Object viewHolder, Object info, int position) {
      this.handleItemClick((IndexListAdapter.Holder) viewHolder, (IndexImageInfo) info, position);
    }

    private void startNewGame(String imagePath, String imageCode) {
      // needsReload is set on IndexFragment before launch, and each new game gets a fresh random
      // UUID as its code.
      IndexFragment.needsReload = true;
      openDrawActivity(UUID.randomUUID().toString(), imagePath, imageCode);
    }

    public void handleItemClick(IndexListAdapter.Holder holder, IndexImageInfo imageInfo, int position) {
      // A true result from Tools.canOnclik ends the click with no action.
      if (Tools.canOnclik())
        return;
      // Order of checks: a missing file is downloaded. With cacheEnabled set, any present file
      // starts a new game at once. Otherwise a locked image goes to unlocking and an unlocked one
      // opens.
      if (FileUtil.exists(imageInfo.path)) {
        if (FeatureFlags.cacheEnabled) {
          startNewGame(imageInfo.path, imageInfo.imageCode);
          return;
        }
        boolean subscribe = (boolean) GameConfigUtil.IS_SUBSCRIBE.value();
        // Locked means not free, not bought and no subscription. Images that allow a video unlock
        // open the sub dialog for this code, and the others open SubscribeActivity with request
        // code 2001.
        if (!imageInfo.isFree && !imageInfo.isBuy && !subscribe) {
          if (imageInfo.canVideo) {
            subDialog.setProduct(imageInfo.imageCode);
            subDialog.show();
          } else {
            startActivityForResult(SubscribeActivity.class, 2001);
          }
        } else {
          String linkCode = imageInfo.configCode;
          // A configCode that still has a saved config in GameConfigDAO shows the begin dialog
          // instead of starting a new game. The dialog is skipped while the activity is finishing,
          // and the tap then does nothing.
          if (linkCode != null && GameConfigDAO.findByCode(linkCode) != null) {
            if (!IndexThemeActivity.this.isFinishing()) {
              beginDialog.bindData("theme", linkCode, imageInfo.path, imageInfo.imageCode);
              beginDialog.show();
            }
            return;
          }
          startNewGame(imageInfo.path, imageInfo.imageCode);
        }
      } else {
        String imageUrl = GameResPaths.getAndroidImageUrl(imageInfo.name);
        // The file is fetched from the URL built from the image name and saved to imageInfo.path.
        // This tap does not open anything.
        downloader.download(imageUrl, imageInfo.path);
      }
    }

    private void openDrawActivity(String code, String path, String imageCode) {
      // The analytics event is sent only when the image code is found in ImageDAO. The drawing
      // screen opens either way.
      PlayStats imageInfo = ImageDAO.findByCode(imageCode);
      if (imageInfo != null) {
        Map<String, String> map = new HashMap<>();
        map.put("name", imageInfo.name);
        map.put("type", "\u56fe\u7ec4");//theme
        MobclickAgent.onEventValue(context, getStringById(R.string.umeng_RES_GAME_NUM), map, 1);
      }
      DrawPolyActivity.launch(context, path, code, imageCode);
    }

    private class SubDialogListener implements SubDialog.UnlockListener {

      @Override
      public void onUnlocked(String imageCode) {
        // Finds the first row whose code matches, marks it bought, reloads it from ImageDAO and
        // redraws it at its position, then opens a new game for it. If no row matches, nothing
        // happens.
        synchronized (imageList) {
          int index = 0;
          for (IndexImageInfo imageInfo : imageList) {
            if (imageInfo.imageCode != null && imageInfo.imageCode.equals(imageCode)) {
              imageInfo.isBuy = true;
              reloadImageInfo(imageInfo);
              adapter.notifyItemChanged(index);
              IndexFragment.needsReload = true;
              openDrawActivity(UUID.randomUUID().toString(), imageInfo.path, imageInfo.imageCode);
              return;
            }
            index++;
          }
        }
      }
    }

    private class BeginDialogListener implements IndexBeginDialog.IndexBeginListener {

      @Override
      public void onContinue(int i, String code, String imagePath, String imageCode) {
        // Sets static state on IndexHomeNewFragment and IndexFragment, including the image and
        // config codes. It then opens the drawing with the saved config code rather than a new
        // UUID.
        IndexHomeNewFragment.pendingOpen = true;
        IndexHomeNewFragment.pendingImageCode = imageCode;
        IndexFragment.needsWorkRefresh = true;
        IndexFragment.selectedConfigCode = code;
        openDrawActivity(code, imagePath, imageCode);
      }

      @Override
      public void onShare(String code) {
        ShareActivity.start(context, code);
      }

      @Override
      public void onNew(String configType, String imagePath, String imageCode) {
        startNewGame(imagePath, imageCode);
      }

      @Override
      public void onDelete(String code) {
      }
    }
  }

  @Override
  protected void onInitValues(Bundle savedInstanceState) {
    super.onInitValues(savedInstanceState);
    // themeCode comes from the code extra. It selects both the header's group row and the images
    // loaded in onLoadData.
    themeCode = getIntent().getStringExtra("code");
    showBanner = false;
  }

  @Override
  protected void onInitView() {
    setContentView(R.layout.index_theme_activity_layout);
    ButterKnife.bind(this);
    adapter = new IndexListAdapter(context, imageList, R.layout.index_activity_item_layout);
    // Three columns on a pad and two otherwise. The same count feeds the adapter, the layout
    // manager and the spacing decoration.
    spanCount = Tools.isPad() ? 3 : 2;
    adapter.setGridConfig(itemSpacing, spanCount);
    adapter.setOnItemClickListener(new ThemeItemListener());
    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        // Position 0 fills a full row, and every other item takes one column.
        if (position == 0) {
          return spanCount;
        } else {
          return 1;
        }
      }
    });
    recyclerView.setLayoutManager(gridLayoutManager);
    recyclerView.addItemDecoration(new GridSpaceDecoration(spanCount, itemSpacing));
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(false);
    }

    // The header is set up only when the theme code is found in ImageGroupDAO. Otherwise it stays
    // as laid out.
    PlayInfo appInfo = ImageGroupDAO.findByCode(themeCode);
    if (appInfo != null) {
      // getBgColor() must be a color string Color.parseColor accepts. A bad value throws here,
      // outside the try block below.
      llIndex.setBackgroundColor(Color.parseColor(appInfo.getBgColor()));
      Glide.with(context)
         .load(appInfo.img)
         .asBitmap()
         .skipMemoryCache(false)
         .diskCacheStrategy(DiskCacheStrategy.RESULT)
         .centerCrop()
         .into(ivImage);
      collapsingToolbarLayout.setContentScrimColor(Color.parseColor(appInfo.getBgColor()));
      // 显示国际化名字 如果没有Android手机语言名字  显示普通系统名字
      Locale locale = BaseApplication.getContext().getResources().getConfiguration().locale;
      String language;
      // Language index 1 maps to "cn" and 0 maps to "zh", which selects the matching key in the
      // nameLanguage JSON. Other languages use the locale's language code.
      if (1 == LocaleUtil.getLanguageIndex(context)) {
        language = "cn";
      } else if (LocaleUtil.getLanguageIndex(context) == 0) {
        language = "zh";
      } else {
        language = locale.getLanguage();
      }
      // Any failure, including a nameLanguage that is not JSON or has no key for this language,
      // falls back to the name with underscores removed.
      try {
        if ("2018_World_Cup".equals(appInfo.getName())) {
          collapsingToolbarLayout.setTitle(getString(R.string.football));
        } else {
          JSONObject jsonObject = new JSONObject(appInfo.nameLanguage);
          if (jsonObject.has(language)) {
            collapsingToolbarLayout.setTitle(jsonObject.getString(language).replace("_", ""));
          } else {
            collapsingToolbarLayout.setTitle(appInfo.getName().replace("_", ""));
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
        collapsingToolbarLayout.setTitle(appInfo.getName().replace("_", ""));
      } catch (Exception e) {
        collapsingToolbarLayout.setTitle(appInfo.getName().replace("_", ""));
      }
    }

  }

  @Override
  protected void onResume() {
    super.onResume();
    // Glide requests that were paused in onPause resume here. Then the pending row refresh runs,
    // and the sub dialog's unlockPicture is called if the dialog exists.
    Glide.with(context).resumeRequests();
    refresh();
    if (subDialog != null) {
      subDialog.unlockPicture();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    Glide.with(context).pauseRequests();
    Glide.get(context).clearMemory();
  }

  @Override
  protected void onLoadData() {
    // The list is rebuilt from scratch on each load, with one IndexImageInfo per image row of the
    // theme. A null result leaves it empty.
    imageList.clear();
    List<PlayStats> listInfo = ImageDAO.findByGroupCode(themeCode);
    if (listInfo != null) {
      for (PlayStats imageInfo : listInfo) {
        IndexImageInfo info = new IndexImageInfo();
        info.isMoreLayer = imageInfo.layerNum > 1;
        fillImageInfo(imageInfo, info);
        imageList.add(info);
      }
    }
    // Subscribers get the plain adapter. Everyone else gets the adapter wrapped by AdListener2,
    // with a native ad at position 1, and its ad listener calls AdManager.markAdShown.
    if ((boolean) GameConfigUtil.IS_SUBSCRIBE.value()) {
      recyclerView.setAdapter(adapter);
    } else {
      // Ad item side = (screen width − 2·spacing − spacing·(spanCount−1)/2) / spanCount, with
      // integer division. For width 1080, spacing 42 and two columns: (1080 − 84 − 21) / 2 = 487
      // px, used for both width and height.
      int width = (DeviceUtil.getScreenWidth() - itemSpacing * 2 - itemSpacing * (spanCount - 1) / 2) / spanCount;
      int height = (DeviceUtil.getScreenWidth() - itemSpacing * 2 - itemSpacing * (spanCount - 1) / 2) / spanCount;
      RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, height);
      AdListener2 adListener2 = new AdListener2.NativeAdBuilder(this, adapter, R.layout.app_ad_list_item_layout)
          .setAdListener(view -> AdManager.markAdShown())
          .layoutParams(layoutParams)
          .adPosition(1)
          .build();
      recyclerView.setAdapter(adListener2);
    }
    adapter.notifyDataSetChanged();
  }

  /**
   * Copies one stored image row into a list item. When a saved config exists for the image, its
   * thumbnail path, config code, background type and color are used. Otherwise imagePath is the
   * image's own indexPath and the config fields are left untouched.
   */
  private void fillImageInfo(PlayStats imageInfo, IndexImageInfo info) {
    String path = imageInfo.getPath();
    info.imageCode = imageInfo.code;
    PlayConfig imageGameConfig = GameConfigDAO.findByImageCode(imageInfo.code);
    if (imageGameConfig == null) {
      info.imagePath = imageInfo.indexPath;
    } else {
      // Some fields here take their values from differently named fields of the config, such as
      // imagePath from indexPath and configCode from code, so keep the pairings when editing.
      info.imagePath = imageGameConfig.indexPath;
      info.configCode = imageGameConfig.code;
      info.bgType = imageGameConfig.bgType;
      try {
        // A config color that cannot be parsed leaves bgColor as it was.
        info.bgColor = Color.parseColor(imageGameConfig.bgColor);
      } catch (Exception ignored) {
      }
    }
    info.imageCode = imageInfo.code;
    info.path = path;
    // Getting the type returns 0 for a free image, and type == 2 means a video unlock is
    // allowed. A state of 1 means the image was bought.
    info.isFree = imageInfo.getType() == 0;
    info.canVideo = imageInfo.type == 2;
    info.isBuy = imageInfo.state == 1;
    info.name = imageInfo.name;
  }

  public void refresh() {
    refreshPendingItem();
  }

  /**
   * Reloads only the first row whose code equals pendingImageCode, and only while pendingRefresh
   * is true. For example, with the code set and the flag false, nothing changes and the code is
   * kept.
   */
  private void refreshPendingItem() {
    if (pendingRefresh && pendingImageCode != null) {
      int index = 0;
      for (IndexImageInfo info : imageList) {
        if (info.imageCode != null && info.imageCode.equals(pendingImageCode)) {
          reloadImageInfo(info);
          adapter.notifyItemChanged(index);
          pendingImageCode = null;
          break;
        }
        index++;
      }
    }
  }

  /**
   * Refills an item in place from its current ImageDAO row. An unknown code leaves the item as it
   * is.
   */
  private void reloadImageInfo(IndexImageInfo info) {
    PlayStats imageInfo = ImageDAO.findByCode(info.imageCode);
    if (imageInfo != null) fillImageInfo(imageInfo, info);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Up navigation closes the screen, and true is returned for every item, handled or not.
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops the begin dialog's playback if the dialog was made, then stops the downloader and the
    // adapter's downloads.
    if (beginDialog != null) beginDialog.stopPlayback();
    downloader.stop();
    adapter.stopDownload();
  }
}
