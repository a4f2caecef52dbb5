package com.belvinex.home;

import android.widget.Toast;

import com.belvinex.api.ApiRequest;
import com.belvinex.api.ResponseCallback;
import com.belvinex.api.UploadFileRequest;

/**
 * Only failure is reported. On success nothing is shown, since the new avatar was already
 * displayed before the request; a finished upload hands its URL on to the user-info update.
 */
class UploadCallback implements ResponseCallback {
    final UserCenterFragment fragment;

    UploadCallback(UserCenterFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(ApiRequest request)
    {
        if (!request.isStatusOk())
        {
            Toast.makeText(fragment.getActivity(), "\u66F4\u65B0\u7528\u6237\u4FE1\u606F\u5931\u8D25\uFF0C\u8BF7\u7A0D\u540E\u91CD\u8BD5", Toast.LENGTH_LONG).show();
        } else if (request instanceof UploadFileRequest)
        {
            fragment.updateAvatar(((UploadFileRequest) request).getData());
        }
    }
}
