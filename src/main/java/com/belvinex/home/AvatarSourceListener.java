/*
 * Handles the choice in the avatar source dialog, starting either the camera or a gallery pick
 * whose result returns to UserCenterFragment for cropping.
 */
package com.belvinex.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.belvinex.R;

class AvatarSourceListener implements AdapterView.OnItemClickListener {
    final UserCenterFragment fragment;

    AvatarSourceListener(UserCenterFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Positions follow the order of the items list built in UserCenterFragment.onClick: 0
        // opens the camera, 1 the gallery.
        if (position == 0)
        {
            Uri uri = fragment.photoUri();
            if (uri == null)
            {
                Toast.makeText(fragment.getActivity(), "SD\u5361\u4E0D\u53EF\u7528\uFF0C\u65E0\u6CD5\u62CD\u7167", Toast.LENGTH_LONG).show();
            } else
            {
                // The camera writes its full image to the photo file passed as the output extra;
                // 9163 is the request code UserCenterFragment.onActivityResult matches to crop
                // that file.
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra("output", uri);
                fragment.startActivityForResult(intent, 9163);
            }
        } else
        if (position == 1)
        {
            // photoUri is null exactly when external storage is not mounted, and the crop after a
            // pick also writes to that storage, so the pick is refused early.
            if (fragment.photoUri() == null)
            {
                Toast.makeText(fragment.getActivity(), "SD\u5361\u4E0D\u53EF\u7528\uFF0C\u65E0\u6CD5\u62CD\u7167", Toast.LENGTH_LONG).show();
                return;
            }
            try
            {
                // The fragment is passed so the picked image comes back to its onActivityResult as
                // Crop.REQUEST_PICK; a missing gallery app shows a short toast.
                com.soundcloud.android.crop.Crop.pickImage(fragment.getActivity(), fragment);
            }
            catch (ActivityNotFoundException e)
            {
                Toast.makeText(fragment.getActivity(), R.string.crop__pick_error, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
