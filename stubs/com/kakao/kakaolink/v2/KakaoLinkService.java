// Stand-in for the Kakao SDK (com.kakao.kakaolink.v2.KakaoLinkService): sharing through KakaoTalk.
// It succeeds only when a test set a Kakao account (KakaoLoginActivity.setSignedInAccount); the
// sent templates are kept in memory (getSentTemplates). Answers come on the main looper.
package com.kakao.kakaolink.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.KakaoLoginActivity;
import com.kakao.message.template.FeedTemplate;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class KakaoLinkService {
    private static final KakaoLinkService instance = new KakaoLinkService();
    private static final List<FeedTemplate> sentTemplates = new ArrayList<FeedTemplate>();

    public static KakaoLinkService getInstance() {
        return instance;
    }

    private KakaoLinkService() {
    }

    /** Test control: every template shared so far, oldest first. */
    public static synchronized List<FeedTemplate> getSentTemplates() {
        return new ArrayList<FeedTemplate>(sentTemplates);
    }

    public void sendDefault(Context context, final FeedTemplate template, final ResponseCallback<KakaoLinkResponse> callback) {
        final boolean signedIn = KakaoLoginActivity.getSignedInAccount() != null;
        if (signedIn) {
            synchronized (KakaoLinkService.class) {
                sentTemplates.add(template);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (signedIn) {
                    callback.onSuccess(new KakaoLinkResponse());
                } else {
                    callback.onFailure(new ErrorResult("KakaoTalk is not signed in."));
                }
            }
        });
    }
}
