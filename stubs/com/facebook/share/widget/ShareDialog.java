// Stand-in for the Facebook SDK (com.facebook.share.widget.ShareDialog): starts the stand-in share
// screen (FacebookActivity) for result; its answer comes back through the CallbackManager:
// RESULT_OK with a post id -> onSuccess, anything else -> onCancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** The stand-in share screen shares links only. */
    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    // Errors are never reported as onError here, unlike the Facebook SDK: any
                    // result without RESULT_OK and a post id becomes onCancel.
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        String postId = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_POST_ID);
                        if (resultCode == Activity.RESULT_OK && postId != null) {
                            callback.onSuccess(new Sharer.Result(postId));
                        } else {
                            callback.onCancel();
                        }
                        return true;
                    }
                });
    }

    /**
     * The link content is ignored, and only the share action is passed on, while the Facebook SDK
     * shares the content's URL.
     */
    public void show(ShareLinkContent content) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putExtra(FacebookActivity.EXTRA_ACTION, FacebookActivity.ACTION_SHARE);
        activity.startActivityForResult(intent, CallbackManagerImpl.SHARE_REQUEST_CODE);
    }
}
