/*
 * Follows an avatar change from the user screen. The chooser dialog's gallery entry starts a
 * content pick, and the test answers it with a red JPEG it wrote itself. The crop screen saves
 * crop.jpg to external storage and the avatar then shows the cropped bitmap. The upload leaves a
 * server URL both in the saved session and in the server's copy of the user.
 */
package com.belvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvinex.data.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UserAvatarTest extends AppRun {

    @Test
    public void galleryPictureIsCroppedUploadedAndItsUrlSaved() throws Exception {
        // External storage is marked mounted before anything runs, because the cropped file is
        // written there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = UserInfoActivityTest.loggedIn();
        main.findViewById(R.id.avatar).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Entry 1 of the dialog's list opens the gallery, as the started intent's action confirms.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        // the gallery answers with a picture
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picture = new File(main.getFilesDir(), "picture.jpg");
        // A plain 200 by 100 red bitmap, compressed at quality 90, is enough for the crop screen
        // to load.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Activity crop = next(main);
        // the crop box is ready once the crop screen's wait dialog is gone
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
        waitFor(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        File cropped = new File(Environment.getExternalStorageDirectory(), "crop.jpg");
        assertTrue(cropped.length() > 0);
        ImageView avatar = (ImageView) main.findViewById(R.id.avatar);
        // The drawable is read before the result is handed back, so the check can prove the bitmap
        // was replaced and not just redrawn.
        Bitmap before = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        returnResult(crop, main);
        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        assertTrue(shown != before && shown.sameAs(BitmapFactory.decodeFile(cropped.getPath())));

        waitFor(() -> UserSession.loadUser().avatarUrl.contains("/upload/"));
        String url = UserSession.loadUser().avatarUrl;
        assertTrue(url.endsWith("/crop.jpg"));
        // The uploaded file must have the same length as the cropped file.
        assertEquals(cropped.length(), new java.net.URL(url).openStream().readAllBytes().length);
        assertEquals(url, UserInfoActivityTest.serverCopy(main).avatarUrl);
    }
}
