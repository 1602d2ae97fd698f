/*
 * Shows a list of web pages one at a time, each in a non-cancelable dialog built on the main
 * thread. A dialog appears only once its page has finished loading, and it is then sized to 90% by
 * 95% of the screen. Pressing Close advances currentIndex and calls show again for the next URL;
 * after the last one, callback.onClose runs. currentIndex is never reset, so one task object walks
 * its list only once. Any exception during setup, including an empty list, ends in
 * callback.onFailed.
 */
package com.u8.sdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

public class AnnouncementTask {

	public interface AnnouncementCallback{
		void onClose();
		void onFailed();
	}

	/**
	 * Replaced on every show call; onPageFinished shows whichever dialog was built last.
	 */
	AlertDialog dialog;
	/**
	 * Index of the URL being shown. An empty list makes urls.get(0) throw, which reports onFailed.
	 */
	private int currentIndex = 0;
	public AnnouncementTask()
	{	
	}	
	
	public void show(final AnnouncementCallback callback,final List<String> urls)
	{	
		U8SDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				try{
					AlertDialog.Builder builder = new AlertDialog.Builder(U8SDK.getInstance().getContext());
					final WebView webView = new WebView(U8SDK.getInstance().getContext());
					webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
					webView.getSettings().setUseWideViewPort(true);
					webView.getSettings().setLoadWithOverviewMode(true);
					webView.setWebViewClient(new WebViewClient(){
			
						public void onPageFinished(WebView webView, String url)
						{
							// Showing here, not after loadUrl, means a page that never finishes
							// loading never shows a dialog.
							dialog.show();
							
							DisplayMetrics metrics = new DisplayMetrics();
							U8SDK.getInstance().getContext().getWindowManager().getDefaultDisplay().getMetrics(metrics);
							
							// The layout is set after show so that it applies to the created
							// window; a 1080×1920 screen gives 972×1824.
							dialog.getWindow().setLayout((int)(metrics.widthPixels*0.9), (int)(metrics.heightPixels*0.95));
						}
						
						public boolean shouldOverrideUrlLoading(WebView webView, String url)
						{
							// Every occurrence of "break" is stripped and the rest opens outside
							// through ACTION_VIEW; other links load in this same WebView.
							// Returning true stops the WebView from navigating on its own.
							if(url.contains("break")){
								url = url.replace("break", "");
								Uri content_url = Uri.parse(url);     
								 
								Intent intent = new Intent(Intent.ACTION_VIEW,content_url);
								U8SDK.getInstance().getContext().startActivity(intent);
							}else{
								webView.loadUrl(url);
							}
							
							return true;
						}
					});
					
					webView.getSettings().setJavaScriptEnabled(true);		
					webView.getSettings().setDomStorageEnabled(true);
					// Consuming ACTION_MOVE blocks dragging and scrolling the page, while taps
					// still pass through.
					webView.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if(event.getAction()==MotionEvent.ACTION_MOVE)
							{
								return true;
							}
							return false;
						}
					});
		    	builder.setTitle(null);
		    	builder.setView(webView);
		    	builder.setCancelable(false);
				builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
						
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.dismiss();
						currentIndex++;
						// Each further page gets a fresh dialog and WebView from the recursive
						// call.
						if(urls.size() != currentIndex){
							show(callback,urls);
						}else{
							callback.onClose();
						}
					}
				});
				
				dialog = builder.create();	
				String url = urls.get(currentIndex);
                webView.loadUrl(url);
				}catch (Exception e) {
					e.printStackTrace();
					callback.onFailed();
				}
				
			}
			
			
		});
			
	}
}
