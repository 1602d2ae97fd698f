/*
 * Shows the page at a given URL in a full-screen, untitled dialog with JavaScript on; back presses
 * and outside touches are disabled, so only the close button dismisses it.
 */
package com.u8.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.u8.sdk.R;

public class FullScreenDialog extends Dialog implements View.OnClickListener {

    public FullScreenDialog(@NonNull Context context,String url) {
        super(context, R.style.CustomDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a non-null root the inflater attaches the layout to that new RelativeLayout and
        // returns the wrapper, which becomes the content view.
        View rootView = inflater.inflate(R.layout.view_full,new RelativeLayout(context));
        View close = rootView.findViewById(R.id.btn_close);
        close.setClickable(true);
        close.setOnClickListener(this);
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WebView webView = rootView.findViewById(R.id.webview);
        // A plain WebViewClient keeps link loads inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
        setContentView(rootView);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==R.id.btn_close){
            dismiss();
        }
    }

    @Override
    public void show() {
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        super.show();
    }
}
