/*
 * Wraps three social actions, a Facebook link share, a Facebook game request and a Kakao feed
 * message, each of which reports to a SharedCallback. Success calls onSuccess with a list of
 * strings, and failure calls onFailed. like opens a URI in a viewer and reports nothing. The
 * Facebook dialogs register their callbacks on the callbackManager held by GoogleGameSDK, so their
 * results are delivered through that shared manager.
 */
package com.u8.sdk;

import android.content.Intent;
import android.net.Uri;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.util.helper.log.Logger;
import com.u8.sdk.log.Log;

import java.util.ArrayList;
import java.util.List;

public class ShareTask {

	public void fbShare(String url, final SharedCallback callback) {
		
		// When the share dialog cannot show link content, failure is reported at once and no
		// dialog opens.
		if (ShareDialog.canShow(ShareLinkContent.class)) {

			Uri uri = Uri.parse(url);
			ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(uri).build();
			ShareDialog shareDialog = new ShareDialog(U8SDK.getInstance().getContext());
			shareDialog.registerCallback(GoogleGameSDK.getInstance().callbackManager, new FacebookCallback<Sharer.Result>() {
				@Override
		        public void onSuccess(Sharer.Result result) {
					Log.d("Share", new Gson().toJson(result));
					String postId = result.getPostId();
					// On success the callback gets a one-element list holding the post id.
					ArrayList<String> success_extra = new ArrayList<String>();
					success_extra.add(postId);
					callback.onSuccess(success_extra);
					}

	        	@Override
	        	public void onCancel() {
					// Cancel and error are not told apart; both call onFailed.
					callback.onFailed();
	        	}

	        	@Override
	        	public void onError(FacebookException error) {
					callback.onFailed();
	        	}
	        });
			shareDialog.show(content);
		} else {
			callback.onFailed();
		}
	}

	public void invite(String msg, final SharedCallback callback) {

		GameRequestContent content = new GameRequestContent.Builder()
		        .setFilters(GameRequestContent.Filters.APP_NON_USERS)
				.setMessage(msg)
				.build();

		GameRequestDialog requestDialog = new GameRequestDialog(U8SDK.getInstance().getContext());
		requestDialog.registerCallback(GoogleGameSDK.getInstance().callbackManager, new FacebookCallback<GameRequestDialog.Result>() {

			@Override
			public void onCancel() {
				callback.onFailed();
			}


			@Override
			public void onError(FacebookException error) {
				callback.onFailed();
			}

			@Override
			public void onSuccess(GameRequestDialog.Result result) {
				result.getRequestId();
				List<String> listuserid = result.getRequestRecipients();
				// The recipient ids become the success list. The request id is read but not passed
				// on.
				callback.onSuccess(listuserid);
			}

		});
		requestDialog.show(content);
	}

	public void kkShare(String title, String description, String imgUrl, String importInfo, final SharedCallback callback) {

		LinkObject link =LinkObject.newBuilder()
				.setAndroidExecutionParams(importInfo)
				.build();

		FeedTemplate template = FeedTemplate
				.newBuilder(ContentObject.newBuilder(title, imgUrl, link)
								.setDescrption(description)
						.build())
				.build();

		KakaoLinkService.getInstance().sendDefault(U8SDK.getInstance().getContext(), template, new ResponseCallback<KakaoLinkResponse>() {

			@Override
			public void onFailure(ErrorResult errorResult) {

				Logger.e(errorResult.toString());
				callback.onFailed();
			}

			@Override
			public void onSuccess(KakaoLinkResponse response) {

				ArrayList<String> extra = new ArrayList<String>();
				// Success returns the current role's id from U8SDK, not anything taken from the
				// Kakao response.
				extra.add(U8SDK.getInstance().getRoleData().getRoleID());
				callback.onSuccess(extra);
			}

		});
	}
	
	
	public void like(String pageId)
	{
        // The argument is parsed as a full URI and given to whichever activity handles ACTION_VIEW
        // for it.
        Uri uri = Uri.parse(pageId);
        Intent facebookIntent = new Intent(Intent.ACTION_VIEW, uri);
	   
        U8SDK.getInstance().getContext().startActivity(facebookIntent);
	}
}
