/*
 * Lists saved drawing configs as a two- or three-column card grid and routes a tapped card to a
 * start dialog, an unlock dialog or the subscription screen. A background thread reads every
 * PlayConfig, converts each one to an IndexImageInfo that carries unlock flags from its PlayStats,
 * and posts the new list to a Handler. The Handler replaces the shared imageInfos list that the
 * adapter displays, then refreshes the adapter and the empty-state view. The static flags and
 * selectedConfigCode are shared by all instances: opening, unlocking and deleting a game set them,
 * and a later refreshList call reads and clears them.
 */
package com.ixtafen.color.crystal.tinting.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.dao.GameConfigDAO;
import com.ixtafen.color.crystal.tinting.dao.ImageDAO;
import com.ixtafen.color.crystal.tinting.model2.PlayConfig;
import com.ixtafen.color.crystal.tinting.model2.PlayStats;
import com.ixtafen.color.crystal.tinting.dialog.IndexBeginDialog;
import com.ixtafen.color.crystal.tinting.dialog.SubDialog;
import com.ixtafen.color.crystal.tinting.dialog.YesNoDialog;
import com.ixtafen.color.crystal.tinting.game.ui.activity.DrawPolyActivity;
import com.ixtafen.color.crystal.tinting.game.util.ViewScaler;
import com.ixtafen.color.crystal.tinting.model.IndexImageInfo;
import com.ixtafen.color.crystal.tinting.utils.GameConfigUtil;
import com.tjbaobao.framework.base.BaseRecyclerAdapter;
import com.tjbaobao.framework.tjbase.TJFragmentV4;
import com.tjbaobao.framework.ui.BaseRecyclerView;
import com.tjbaobao.framework.ui.BaseTitleBar;
import com.tjbaobao.framework.ui.base.BaseImageView;
import com.tjbaobao.framework.utils.FileUtil;
import com.tjbaobao.framework.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IndexFragment extends TJFragmentV4 {
    /**
     * Converted from dp to pixels once, when the class loads, and used for both the horizontal and
     * vertical grid gaps.
     */
    private static final int itemSpacing = Tools.dpToPx(8);

    @BindView(R.id.recyclerView)
    BaseRecyclerView<HolderList, IndexImageInfo> recyclerView;
    @BindView(R.id.ll_null)
    View ll_null;

    private IndexAdapter adapter;
    private MessageHandler messageHandler;
    /**
     * The adapter holds this same list instance, so any change to it must be followed by an
     * adapter notify call, and it should only be changed on the Handler's thread.
     */
    private List<IndexImageInfo> imageInfos = new ArrayList<>();
    /**
     * Read from the "type" argument; while it is null, no list is loaded, refreshList does
     * nothing, and taps are ignored.
     */
    private String fragmentType = null;
    private IndexBeginDialog beginDialog;
    private SubDialog subDialog;

    // Set when a game was opened, so the "work" list is reloaded on the next refresh
    public static boolean needsReload = false;
    // Set after an unlock, so the selected "work" item is re-read on the next refresh
    public static boolean needsWorkRefresh = false;
    /**
     * Config code of the card last tapped in a "work" list; refreshWorkItem uses it to find the
     * row to re-read after an unlock.
     */
    public static String selectedConfigCode = null;

    public static final int MESSAGE_WHAT_INIT_LIST_DATA = 10001;
    public static final int MESSAGE_WHAT_NOTIFY_ADAPTER = 10002;
    /**
     * Sent by onLoadData after loadImageList has posted its messages, so it is handled after them.
     */
    public static final int MESSAGE_WHAT_LOADING_DATA = 10003;

    public IndexFragment() {
    }
    @Override
    protected void onInitTitleBar(BaseTitleBar tb) {
    }

    @Override
    protected void onInitValue(Bundle bundle) {
        readTypeArgument();
    }

    /**
     * Called again in onResume and onHiddenChanged, so a changed argument bundle is picked up
     * without recreating the fragment.
     */
    private void readTypeArgument() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            fragmentType = bundle.getString("type");
        }
    }
    @Override
    protected View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.index_fragment_layout, null);
    }

    @Override
    protected void onInitView(View view) {
        ButterKnife.bind(this, view);
        adapter = new IndexAdapter(imageInfos, R.layout.index_activity_item_layout);
        // Tablets get three columns, other devices two.
        recyclerView.toGridView((Tools.isPad())?3:2);
        recyclerView.addGridAverageCenterDecoration(itemSpacing, itemSpacing);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(new ItemClickListener());
        // The Handler is created without an explicit Looper, so it runs messages on the thread
        // that calls onInitView; onLoadData sends through it, so onInitView must run first.
        messageHandler = new MessageHandler();
    }

    @Override
    public void onResume() {
        super.onResume();
        readTypeArgument();
        if (subDialog != null) {
            // subDialog is null until the item click listener has been constructed in onInitView.
            subDialog.onDismiss();
        }
        Glide.with(context).resumeRequests();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Image requests are paused and the memory cache is cleared while the fragment is paused,
        // and onResume resumes the requests.
        Glide.with(context).pauseRequests();
        Glide.get(context).clearMemory();
    }

    @Override
    protected void onLoadData() {
        // Database reads run off the UI thread; every result reaches the list only through
        // messageHandler.
        new Thread(() -> {
            if (fragmentType != null) {
                loadImageList();
            }

            Message message = Message.obtain();
            message.what = MESSAGE_WHAT_LOADING_DATA;
            messageHandler.sendMessage(message);
        }).start();
    }

    private void sendUiMessage(int what, Object data) {
        Message message = Message.obtain();
        message.what = what;
        if (data != null) {
            message.obj = data;
        }
        messageHandler.sendMessage(message);
    }

    /**
     * The list is replaced by posting INIT_LIST_DATA and then NOTIFY_ADAPTER; the Handler runs
     * them in that order, so the adapter is notified after the new data is in place. When queryAll
     * returns null, only the notify is sent and the current list stays. This also runs on the
     * calling thread when refreshList triggers it.
     */
    private void loadImageList() {
        needsReload = false;
        List<PlayConfig> configs = GameConfigDAO.queryAll();
        if (configs != null) {
            List<IndexImageInfo> newData = new ArrayList<>();
            for (PlayConfig config : configs) {
                newData.add(toImageInfo(config, new IndexImageInfo()));
            }
            sendUiMessage(MESSAGE_WHAT_INIT_LIST_DATA, newData);
        }
        sendUiMessage(MESSAGE_WHAT_NOTIFY_ADAPTER, null);
    }

    /**
     * Fills the given object in place, so refreshWorkItem can update an existing row without
     * replacing it.
     */
    private IndexImageInfo toImageInfo(PlayConfig config, IndexImageInfo imageInfo) {
        imageInfo.configCode = config.code;
        imageInfo.path = config.path;
        imageInfo.imagePath = config.indexPath;
        imageInfo.bgType = config.bgType;
        try {
            // An unparsable or null color leaves bgColor unchanged, which keeps the old color when
            // an existing row is refreshed.
            imageInfo.bgColor = Color.parseColor(config.bgColor);
        } catch (Exception ignored) {
        }
        imageInfo.progress = config.gameProgress;
        // state 1 marks a finished drawing.
        imageInfo.isFinish = config.state == 1;
        imageInfo.imageCode = config.imageCode;
        PlayStats playStats = ImageDAO.findByCode(config.imageCode);
        // With no PlayStats row, the unlock and layer flags keep their current values.
        if (playStats != null) {
            // PlayStats.type selects the unlock kind: 0 means free and 2 means unlockable by
            // video; any other value is neither.
            imageInfo.isFree = playStats.type == 0;
            imageInfo.canVideo = playStats.type == 2;
            imageInfo.isBuy = playStats.state == 1;
            imageInfo.isMoreLayer = playStats.layerNum > 1;
        }
        return imageInfo;
    }

    /**
     * Setting needsReload makes the "work" list reload on the next refreshList, and a fresh random
     * UUID is passed to DrawPolyActivity for each new game.
     */
    private void openGame(final String configCode, final String currentImagePath) {
        needsReload = true;
        IndexHomeNewFragment.pendingImageCode = currentImagePath;
        PlayStats playStats = ImageDAO.findByCode(currentImagePath);
        if (playStats != null) {
            Map<String, String> eventData = new HashMap<>();
            eventData.put("name", playStats.name);
            MobclickAgent.onEventValue(context, getStringById(R.string.umeng_RES_GAME_NUM), eventData, 1);
        }

        startDrawPoly(UUID.randomUUID().toString(), configCode, currentImagePath);
    }

    private void startDrawPoly(String uuid, String configCode, String currentImagePath) {
        DrawPolyActivity.launch(context, configCode, uuid, currentImagePath);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        readTypeArgument();
    }

    /**
     * Runs the single-item refresh first and then the full reload. When both flags are set, the
     * reload's posted messages later replace the row that was just updated. The empty view is set
     * from the list as it stands now, and NOTIFY_ADAPTER sets it again once a reload arrives.
     */
    public void refreshList() {
        if (adapter == null) {
            return;
        }
        if (fragmentType != null) {
            refreshWorkItem();
            reloadIfWork();
            if (ll_null != null) {
                if (imageInfos.size() == 0) {
                    ll_null.setVisibility(View.VISIBLE);
                } else {
                    ll_null.setVisibility(View.GONE);
                }
            }
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void refreshWorkItem() {
        if (adapter == null) {
            return;
        }
        // The flag is cleared before the null check, so a refresh request without a selected code
        // is consumed and dropped.
        if (needsWorkRefresh && "work".equals(fragmentType)) {
            needsWorkRefresh = false;
            if (selectedConfigCode == null) {
                return;
            }
            int position = indexOfConfigCode(selectedConfigCode);
            if (position >= 0 && position < imageInfos.size()) {
                IndexImageInfo imageInfo = imageInfos.get(position);
                PlayConfig config = GameConfigDAO.findByCode(imageInfo.configCode);
                if (config != null) {
                    // The config is re-read from the database and copied into the existing row
                    // object, and only that position is redrawn.
                    toImageInfo(config, imageInfo);
                }
                adapter.notifyItemChanged(position);
            }
        }
    }

    private void reloadIfWork() {
        if (needsReload && "work".equals(fragmentType)) {
            loadImageList();
        }
    }

    public void setEmptyTranslation(int translationY) {
        if (ll_null != null) {
            ll_null.setTranslationY(translationY);
        }
    }

    /**
     * Linear search that returns the first matching position, or -1 for a null or absent code; for
     * example, with codes [a, b, c] and "c", it returns 2.
     */
    private int indexOfConfigCode(String configCode) {
        int index = 0;
        if (configCode == null) {
            return -1;
        }
        for (IndexImageInfo imageInfo : imageInfos) {
            if (imageInfo.configCode != null && imageInfo.configCode.equals(configCode)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    private class ItemClickListener implements BaseRecyclerAdapter.OnItemClickListener<HolderList, IndexImageInfo> {
        @Override
        public void onItemClick(HolderList holder, IndexImageInfo data,
                                int position) {
            onCardClicked(holder, data, position);
        }

        /**
         * Constructed once in onInitView, so both dialogs exist before any tap arrives. The unlock
         * callback marks the selected "work" row for re-reading and refreshes it straight away.
         */
        ItemClickListener() {
            beginDialog = new IndexBeginDialog(context);
            beginDialog.setListener(new BeginDialogListener());
            subDialog = new SubDialog(context, "work");
            subDialog.setUnlockListener(name -> {
                if ("work".equals(fragmentType)) {
                    needsWorkRefresh = true;
                    refreshList();
                }
            });
        }

        /**
         * Unlocked cards (free, bought, or any card while subscribed) open the start dialog.
         * Locked cards that can be unlocked by video open the unlock dialog for their image code.
         * For example, with isFree false, isBuy false, no subscription and canVideo true,
         * subDialog is shown. All other locked cards open the subscription screen with request
         * code 2001.
         */
        public void onCardClicked(HolderList holder, IndexImageInfo data, int position) {
            if (fragmentType != null) {
                boolean isSubscribe = GameConfigUtil.IS_SUBSCRIBE.value();
                if(data.isFree || data.isBuy || isSubscribe){
                    if ("work".equals(fragmentType)) {
                        // Remembered so a later unlock or refresh can find this row by its config
                        // code.
                        selectedConfigCode = data.configCode;
                    }
                    beginDialog.bindData(fragmentType, data.configCode, data.path, data.imageCode);
                    beginDialog.show();
                } else if (data.canVideo){
                    subDialog.setProduct(data.imageCode);
                    subDialog.show();
                    if ("work".equals(fragmentType)) {
                        selectedConfigCode = data.configCode;
                    }
                } else {
                    startActivityForResult(SubscribeActivity.class, 2001);
                }
            }
        }

    }

    public class HolderList extends BaseRecyclerView.BaseViewHolder {
        @BindView(R.id.iv_image)
        BaseImageView ivImage;
        @BindView(R.id.cardView)
        CardView cardView;
        @BindView(R.id.iv_free_type)
        ImageView ivFreeType;
        @BindView(R.id.ll_index)
        View ll_index;
        @BindView(R.id.iv_layer_type)
        ImageView ivLayer;

        HolderList(View view) {
            super(view);
            // Each card scales down to 94% of its size while it is pressed.
            ViewScaler.attachPressScale(view, 0.94f);
        }

        @Override
        public void onInitView(View view) {
            ButterKnife.bind(this, view);
        }

    }

    private class BeginDialogListener implements IndexBeginDialog.IndexBeginListener {
        @Override
        public void onContinue(int position, String uuid, String configCode, String imagePath) {
            // Continues an existing game with the uuid supplied by the dialog, instead of a new
            // one as in openGame.
            IndexHomeNewFragment.pendingImageCode = imagePath;
            startDrawPoly(uuid, configCode, imagePath);
            PlayStats playStats = ImageDAO.findByCode(imagePath);
            if (playStats != null) {
                Map<String, String> eventData = new HashMap<>();
                eventData.put("name", playStats.name);
                MobclickAgent.onEventValue(context, getStringById(R.string.umeng_RES_GAME_NUM), eventData, 1);
                // Assumes name is not null, since replace is called on it directly.
                MobclickAgent.onEvent(context, playStats.name.replace(".tj", ""));
            }
        }

        @Override
        public void onDelete(final String configCode) {
            // Nothing is deleted until the user confirms. Confirming removes the config's index
            // image file and its database row, then removes the row from a "work" list.
            YesNoDialog dialog = new YesNoDialog(context) {
                @Override
                protected void onContinueClick() {
                    super.onContinueClick();
                    PlayConfig config = GameConfigDAO.findByCode(configCode);

                    if (config != null) {
                        FileUtil.delFileIfExists(config.getIndexPath());
                        GameConfigDAO.deleteByCode(configCode);

                        if ("work".equals(fragmentType)) {
                            int position = indexOfConfigCode(configCode);
                            if (position >= 0 && position < imageInfos.size()) {
                                // The row is removed by position and the adapter gets a targeted
                                // notify, so the list and adapter stay in step without a reload.
                                imageInfos.remove(position);
                                adapter.notifyItemRemoved(position);
                                IndexHomeNewFragment.pendingOpen = true;
                                IndexHomeNewFragment.pendingImageCode = config.getImageCode();
                            }
                        }

                        // Sent whenever a config was deleted, including in non-"work" lists where
                        // no row was removed here.
                        IndexActivity.sendRefreshBroadcast(context);
                    }
                }

                @Override
                public void onCancelled() {

                }

            };
            dialog.setTip(getString(R.string.dialog_tip_del));
            dialog.setOkText(getString(R.string.app_delete_big));
            dialog.show();
        }

        @Override
        public void onShare(String configCode) {
            ShareActivity.start(context, configCode);
        }

        @Override
        public void onNew(String uuid, String configCode, String imagePath) {
            openGame(configCode, imagePath);
        }
    }
    private class IndexAdapter extends BaseRecyclerAdapter<HolderList, IndexImageInfo> {

        IndexAdapter(List<IndexImageInfo> arrayList, int layoutId) {
            super(arrayList, layoutId);
        }

        @Override
        public void onBindViewHolder(HolderList holder, IndexImageInfo data, int position) {
            bindHolder(holder, data, position);
        }

        @Override
        public HolderList onGetHolder(View view, int position) {
            return createHolder(view, position);
        }

        @Override
        protected Object onGetItemTag(IndexImageInfo data, int position) {
            return getItemImagePath(data, position);
        }

        @Override
        public void onViewRecycled(HolderList holder) {
            recycleHolder(holder);
        }

        public void bindHolder(HolderList holder, IndexImageInfo data, int position) {
            bindItem(holder, data, position);
        }

        private void bindItem(HolderList holder, IndexImageInfo data, int position) {
            // Clearing first stops a recycled holder from showing the previous item's image while
            // the new one loads.
            holder.ivImage.setImageBitmap(null);
            holder.itemView.setTag(data.imagePath);
            holder.cardView.setCardBackgroundColor(data.bgColor);
            boolean isSubscribe = GameConfigUtil.IS_SUBSCRIBE.value();
            // The lock badge appears only on locked cards; the video icon marks video-unlockable
            // ones, and the subscribe icon marks the rest. INVISIBLE keeps the badge's space in
            // the layout.
            if (!data.isFree && !data.isBuy && !isSubscribe) {
                holder.ivFreeType.setVisibility(View.VISIBLE);
                if (data.canVideo) {
                    holder.ivFreeType.setImageResource(R.drawable.ads_list);
                } else {
                    holder.ivFreeType.setImageResource(R.drawable.subscribe_list);
                }
            } else {
                holder.ivFreeType.setVisibility(View.INVISIBLE);
            }
            if (data.isMoreLayer) {
                holder.ivLayer.setVisibility(View.VISIBLE);
            } else {
                holder.ivLayer.setVisibility(View.INVISIBLE);
            }
            // Fall back to the stored image when the item's own file is missing
            String imagePath = data.imagePath;
            // The fallback is used only when the item's own file is missing, an image code is
            // present, and the stored index file exists; otherwise the missing path is still
            // passed to Glide.
            if (!FileUtil.exists(imagePath) && !TextUtils.isEmpty(data.imageCode)) {
                PlayStats playStats = ImageDAO.findByCode(data.imageCode);
                if (playStats != null && FileUtil.exists(playStats.indexPath)) {
                    imagePath = playStats.indexPath;
                }
            }
            Glide
                    .with(context)
                    .load(imagePath)
                    .asBitmap()
                    .centerCrop()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(holder.ivImage);

        }

        public void recycleHolder(HolderList holder) {
            super.onViewRecycled(holder);
            holder.ivImage.setImageBitmap(null);
        }

        protected Object getItemImagePath(IndexImageInfo imageInfo, int position) {
            return imageInfo.imagePath;
        }

        public HolderList createHolder(View view, int viewType) {
            return new HolderList(view);
        }
    }

    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the hosting activity has started finishing are ignored.
            if (context != null && context instanceof Activity && ((Activity) context).isFinishing()){
                return;
            }
            switch (msg.what) {
                case MESSAGE_WHAT_LOADING_DATA:
                    if (ll_null != null) {
                        if (imageInfos.size() == 0) {
                            ll_null.setVisibility(View.VISIBLE);

                        }else {
                            ll_null.setVisibility(View.GONE);
                        }
                    }
                    break;
                case MESSAGE_WHAT_INIT_LIST_DATA: {
                    // Clears before adding, so a null payload leaves the list empty. No notify is
                    // sent here, because NOTIFY_ADAPTER follows. The local variable shadows the
                    // field, so the field is reached through IndexFragment.this.
                    imageInfos.clear();
                    List<IndexImageInfo> imageInfos = (List<IndexImageInfo>) msg.obj;
                    if (imageInfos != null) {
                        IndexFragment.this.imageInfos.addAll(imageInfos);
                    }
                    break;
                }
                case MESSAGE_WHAT_NOTIFY_ADAPTER:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    if (ll_null != null) {
                        if (imageInfos.size() == 0) {
                            ll_null.setVisibility(View.VISIBLE);

                        }else {
                            ll_null.setVisibility(View.GONE);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageHandler != null) {
            // Drops messages still queued from the loader thread, so they are not handled after
            // the fragment is destroyed.
            messageHandler.removeCallbacksAndMessages(null);
        }
    }
}
