// Stand-in for the Facebook SDK (com.facebook.share.widget.GameRequestDialog): starts the stand-in
// game request screen (FacebookActivity) for result; its answer comes back through the
// CallbackManager: RESULT_OK with a request id -> onSuccess with the picked recipients, anything
// else -> onCancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

/**
 * Only success and cancel reach the callback in this stub; unlike the Facebook SDK, this dialog
 * never calls onError.
 */
public class GameRequestDialog {

    public static final class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        private Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.GAME_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        String requestId = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_REQUEST_ID);
                        if (resultCode == Activity.RESULT_OK && requestId != null) {
                            callback.onSuccess(new Result(requestId,
                                    data.getStringArrayListExtra(FacebookActivity.EXTRA_RECIPIENTS)));
                        } else {
                            // A null intent, a result other than RESULT_OK, or a missing request
                            // id all end here as onCancel.
                            callback.onCancel();
                        }
                        return true;
                    }
                });
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putExtra(FacebookActivity.EXTRA_ACTION, FacebookActivity.ACTION_GAME_REQUEST);
        activity.startActivityForResult(intent, CallbackManagerImpl.GAME_REQUEST_CODE);
    }
}
