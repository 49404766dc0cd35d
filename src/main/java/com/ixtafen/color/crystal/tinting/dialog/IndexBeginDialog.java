/*
 * Start dialog for one saved piece. bindData stores the source page and the config, path and group
 * codes, then refreshViews sets the delete and new icons and points the video preview at the saved
 * config. Each button dismisses the dialog and reports the stored values to an IndexBeginListener.
 * The preview is set up 300 ms after the dialog shows, reset on every dismiss, and released only
 * by stopPlayback. bindData touches bound views, so it must run after onInitView has bound them.
 */
package com.ixtafen.color.crystal.tinting.dialog;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.dao.GameConfigDAO;
import com.ixtafen.color.crystal.tinting.model2.PlayConfig;
import com.ixtafen.color.crystal.tinting.game.ui.view.GameVideoView;
import com.tjbaobao.framework.dialog.BaseDialog;
import com.tjbaobao.framework.utils.Tools;

public class IndexBeginDialog extends BaseDialog {

    @BindView(R.id.iv_icon)
    AppCompatImageView ivIcon;
    @BindView(R.id.tv_text)
    AppCompatTextView tvText;
    @BindView(R.id.ll_tools)
    LinearLayout llTools;
    @BindView(R.id.bt_cancel)
    View btCancel;
    @BindView(R.id.bt_continue)
    View btContinue;
    @BindView(R.id.gamePlayView)
    GameVideoView gamePlayView;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.iv_del)
    ImageView ivDel;
    @BindView(R.id.iv_new)
    ImageView ivNew;
    private IndexBeginListener listener;
    private String configCode;
    private String pathName;
    private String sourceType;
    private String groupCode;

    /**
     * Sent to onContinue: 1 when the saved config has state 1, otherwise 0.
     */
    private int continueState = 0;

    public IndexBeginDialog(Context context) {
        super(context, R.layout.dialog_index_begin_layout);
        // Deferred 300 ms on the preview view's own queue; setInterceptionParser(false) here
        // reverses the true that refreshViews sets when a config exists.
        setOnShowListener(dialogInterface -> gamePlayView.postDelayed(() -> {
            gamePlayView.loadVideo();
            gamePlayView.setInterceptionParser(false);
            gamePlayView.setLoop(true);
        }, 300));
    }

    public void bindData(String sourceType, String configCode, String pathName, String groupCode) {
        this.sourceType = sourceType;
        this.configCode = configCode;
        this.pathName = pathName;
        this.groupCode = groupCode;
        refreshViews();
    }

    private void refreshViews() {
        boolean visibleNew = false;
        boolean visibleOther = "home".equals(sourceType);
        boolean themePage = "theme".equals(sourceType);
        if (themePage) {
            ivDel.setVisibility(View.GONE);
            ivNew.setVisibility(View.VISIBLE);
        } else {
            ivDel.setVisibility(visibleOther ? View.GONE : View.VISIBLE);
            ivNew.setVisibility(visibleOther ? View.GONE : View.VISIBLE);
        }
        // A null result skips the preview setup and leaves visibleNew false.
        PlayConfig playConfig = GameConfigDAO.findByCode(configCode);

        if (playConfig != null) {
            gamePlayView.setInterceptionParser(true);
            gamePlayView.setVideoConfig(playConfig.code);
            visibleNew = playConfig.state == 1;
        }
        ivNew.setVisibility(visibleNew ? View.VISIBLE : View.GONE);
        updateContinueState(visibleNew ? 1 : 0);
    }

    /**
     * While btContinue is unbound it skips everything, including storing the state. Otherwise it
     * stores newState and shows the same continue icon, text and share icon for either state.
     */
    private void updateContinueState(int newState) {
        if (btContinue == null) {
            return;
        }
        this.continueState = newState;

        ivIcon.setImageResource(R.drawable.continue_white);
        tvText.setText(R.string.app_continue_big);
        ivShare.setVisibility(View.VISIBLE);
    }

    @Override
    public void onInitView(View v) {
        ButterKnife.bind(this, v);

        ll_windows_index.setBackgroundResource(R.drawable.dialog_bg_white);
    }

    @OnClick({R.id.gamePlayView, R.id.bt_continue})
    public void onContinueClick(View v) {
        // A true result from Tools.canOnclik ends the click here, with no dismiss and no callback.
        if (Tools.canOnclik()) {
            return;
        }
        dismiss();
        if (listener != null) {
            listener.onContinue(continueState, configCode, pathName, groupCode);
        }
    }

    @OnClick(R.id.bt_cancel)
    public void onCancelClick() {
        dismiss();
    }

    @OnClick(R.id.iv_new)
    void onNewClick() {
        dismiss();
        if (listener != null) {
            listener.onNew(configCode, pathName, groupCode);
        }
    }

    @OnClick(R.id.iv_share)
    void onShareClick() {
        dismiss();
        if (listener != null) {
            listener.onShare(configCode);
        }
    }

    @OnClick(R.id.iv_del)
    void onDelClick() {
        dismiss();
        if (listener != null) {
            listener.onDelete(configCode);
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        gamePlayView.reset();
    }

    public void stopPlayback() {
        gamePlayView.release();
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    public void setListener(IndexBeginListener listener2) {
        this.listener = listener2;
    }

    /**
     * Each call receives the values stored by the last bindData. Only onContinue gets the state,
     * and only onContinue and onNew get the path and group codes.
     */
    public interface IndexBeginListener {
        void onContinue(int state, String configCode, String pathName, String groupCode);

        void onShare(String configCode);

        void onDelete(String configCode);

        void onNew(String configCode, String pathName, String groupCode);
    }
}
