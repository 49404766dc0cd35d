/*
 * Tests sharing a saved work as a picture from ShareActivity. shareScreen grants storage
 * permission, makes the share folder and opens the screen for a work code. It then clicks through
 * the stages: "next" shows the share targets, "more" opens ShareResDialog, and the picture entry
 * starts the drawing. One test stores a work and expects a chooser carrying a content Uri of the
 * one picture written. The other gives a code with no stored work and expects nothing to be
 * started.
 */
package com.ixtafen.color.crystal.tinting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.dao.GameConfigDAO;
import com.ixtafen.color.crystal.tinting.dialog.ShareResDialog;
import com.ixtafen.color.crystal.tinting.game.config.ShareFolders;
import com.ixtafen.color.crystal.tinting.model2.PlayConfig;
import com.ixtafen.color.crystal.tinting.utils.GameResPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Sharing a work as a picture (J10), as the work tab's share button opens the share screen. */
@RunWith(RobolectricTestRunner.class)
public class AppShareTest {

    /**
     * Returns the screen once the picture entry has been clicked and the main looper run; callers
     * then read what it started.
     */
    private static ShareActivity shareScreen(String code) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The folder is made before the screen starts so the drawn picture has a place to be
        // written; the first test lists it and expects exactly one file.
        new File(ShareFolders.getShareImagePath()).mkdirs();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("code", code);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // One second of main-looper time lets the work posted while the screen was set up run
        // before the first click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // stage 1, background: "next" slides in the share targets
        share.findViewById(R.id.ll_share).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, share.findViewById(R.id.ll_share_to).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.vs_color_al).getVisibility()); // the colour panel
        share.findViewById(R.id.iv_share_more).performClick();
        ShadowLooper.idleMainLooper();
        ShareResDialog dialog = (ShareResDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ll_pic).performClick();
        // A fixed wait rather than a condition: 100 rounds of 20 ms give the io thread about 2 s
        // of real time, and each round runs what it posted back to the main looper.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20); // the picture is drawn on an io thread
            ShadowLooper.idleMainLooper();
        }
        return share;
    }

    @Test
    public void aSavedWorkIsDrawnToAPictureAndHandedToTheChooser() throws Exception {
        AppStartTest.launch();
        PlayConfig work = new PlayConfig();
        work.code = "cfg-share";
        work.imageCode = "c0de0001-0000-4000-8000-000000000001";
        // The stored work points at the default picture resource, so code "cfg-share" resolves to
        // something drawable.
        work.path = GameResPaths.getGameResPath() + "pic_default_1.json";
        GameConfigDAO.insertGameConfig(work);

        ShareActivity share = shareScreen("cfg-share");
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture goes out as a content Uri, not a file path.
        assertEquals("content", picture.getScheme());
        File[] files = new File(ShareFolders.getShareImagePath()).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
        // Ties the Uri to the single file in the share folder by its name.
        assertTrue(picture.getPath().endsWith(files[0].getName()));
    }

    @Test
    public void aCodeWithNoSavedWorkSharesNothing() throws Exception {
        // No work is stored under this code, so the same steps must end without any started
        // activity.
        ShareActivity share = shareScreen("no-such-work");
        assertNull(shadowOf(share).getNextStartedActivity());
    }
}
