/*
 * Builds and shows a payment-method picker: create reports the cart event to U8SDK, then the
 * constructor inflates the layout and getViews scales it to the screen, adds one tappable image
 * per PayWayItem to the scroll container and wires the buttons. Sizes are designed for a reference
 * screen and scaled by factors that fixSize stores in fields, which getViews and show read later,
 * so fixSize must run first. Tapping an image or the confirm button calls that item's showPay, and
 * show skips the dialog entirely when there is a single item. The scroll view and the custom
 * scroll bar mirror each other's position in inverted percentages.
 */
package com.u8.sdk.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.u8.sdk.PayParams;
import com.u8.sdk.R;
import com.u8.sdk.U8SDK;
import com.u8.sdk.util.BckgroundUtil;

import java.io.IOException;
import java.io.InputStream;

@SuppressLint("InflateParams")
public class PayDialog extends Dialog {

    private ImageButton positiveBtn;// 确定按钮
    private ImageButton nagtiveBtn;// 取消按钮

    private PayScrollView scrollView;
    private PayScrollBar scrollBar;

    private LinearLayout ll_payway;
    /**
     * Item i is drawn by the ll_payway child at index i, and selected indexes both; this holds
     * only while the layout's container starts with no children.
     */
    private PayWayItem[] payWayItems;// 支付方式的点击事件

    private PayParams payParams;

    /**
     * Screen-to-reference scale factors written by fixSize and read again by getViews and show.
     */
    private float fixHeight;
    private float fixWidth;
    private float fixSize;
    /**
     * Defaults to 0, so confirming without tapping anything pays with the first item.
     */
    private int selected;
    /**
     * Static, so each fixSize call on any dialog overwrites these for all instances.
     */
    public static WindowManager wm;
    public static Configuration mConfiguration;

    private PayDialog(Context context, PayWayItem[] itemViews, PayParams params) {
        super(context, R.style.payDialog);
        this.payWayItems = itemViews;
        this.payParams = params;
        setContentView(getViews(context));
        this.setCancelable(false);
    }

    public static PayDialog create(Context context, PayWayItem[] itemViews, PayParams params) {
        // The cart event fires on every create, even if the dialog is never shown.
        U8SDK.getInstance().onAddedToCart(params);
        return new PayDialog(context, itemViews, params);
    }

    /**
     * Scales margins and sizes designed for a 1920x1080 reference. For example, a landscape
     * 1280x720 screen gives factors of about 0.667, so 300 becomes 200. Only RelativeLayout and
     * FrameLayout params are scaled; match-parent and wrap-content sizes stay as they are.
     */
    private void fixSize(ViewGroup view, Context context) {

        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mConfiguration = context.getResources().getConfiguration();
        // Reset to 1 on each call; only the portrait branch replaces it with its fixed multiplier.
        fixSize = 1;

        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            fixHeight = 1.0F * wm.getDefaultDisplay().getHeight() / 1080;

            fixWidth = 1.0F * wm.getDefaultDisplay().getWidth() / 1920;
        } else {
            // Portrait swaps the reference: a 720 by 1280 screen gives 1280/1920 and 720/1080,
            // both about 0.667.
            fixHeight = 1.0F * wm.getDefaultDisplay().getHeight() / 1920;
            fixWidth = 1.0F * wm.getDefaultDisplay().getWidth() / 1080;

            fixSize = 1.0029069F;
        }

        for (int i = 0; i < view.getChildCount(); i++) {
            View v = view.getChildAt(i);

            if (v instanceof ViewGroup) {
                // Nested groups are scaled depth-first before this child's own params; the factors
                // are recomputed at each level but come out the same.
                fixSize((ViewGroup) v, context);
            }

            ViewGroup.LayoutParams lp = v.getLayoutParams();

            // Only top and left margins are scaled; right and bottom margins keep their values.
            if (lp instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) lp).topMargin = (int) (((RelativeLayout.LayoutParams) lp).topMargin * fixHeight * fixSize);
                ((RelativeLayout.LayoutParams) lp).leftMargin = (int) (((RelativeLayout.LayoutParams) lp).leftMargin * fixWidth * fixSize);

                if (lp.width > 0) lp.width = (int) (lp.width * fixWidth * fixSize);
                if (lp.height > 0) lp.height = (int) (lp.height * fixHeight * fixSize);
                v.setLayoutParams(lp);

            } else if (lp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) lp).topMargin = (int) (((FrameLayout.LayoutParams) lp).topMargin * fixHeight * fixSize);
                ((FrameLayout.LayoutParams) lp).leftMargin = (int) (((FrameLayout.LayoutParams) lp).leftMargin * fixWidth * fixSize);
                if (lp.width > 0) lp.width = (int) (lp.width * fixWidth * fixSize);
                if (lp.height > 0) lp.height = (int) (lp.height * fixHeight * fixSize);
                v.setLayoutParams(lp);
            }
        }
    }

    private View getViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pay_dialog, null);
        positiveBtn = view.findViewById(R.id.btn_ok);
        nagtiveBtn = view.findViewById(R.id.btn_back);

        scrollView = view.findViewById(R.id.scrollView_Pay);
        scrollBar = view.findViewById(R.id.pay_scrollbar);

        // Percentages are inverted: scroll percent 0 maps to bar progress 100 and back again, so
        // each control mirrors the other.
        scrollView.setOnScrollPercentChanged(new PayScrollView.OnScrollPercentChanged() {
            @Override
            public void onPercentChanged(int percent) {
                scrollBar.setProgress(100 - percent);
            }
        });

        scrollBar.setListener(new PayScrollBar.OnVerticalSeekBarChangeListener() {
            @Override
            public void onProgressChanged(PayScrollBar seekBar, int progress) {
                scrollView.setPercent(100 - progress);
            }
        });

        // Scaling must happen before the container's height is read below, since that height is
        // itself scaled here.
        fixSize((ViewGroup) view, context);

        // The scroll view's first child is the LinearLayout that receives one ImageView per item.
        ll_payway = (LinearLayout) scrollView.getChildAt(0);

        int width;
        int height;
        int margin;
        LinearLayout.LayoutParams lp;
        ImageView iv;
        System.out.println(ll_payway.getLayoutParams().height);
        if (payWayItems.length >= 3) {
            width = (int) (800 * fixSize * fixWidth);
            margin = (int) (25 * fixSize * fixWidth);
            // Three rows plus two gaps fill the container, so more than three items scroll; for
            // example, a 600 pixel container with a 25 pixel margin gives (600 - 50) / 3 = 183 per
            // row.
            height = (ll_payway.getLayoutParams().height - 2 * margin) / 3;

            System.out.println(width);
            System.out.println(height);
            System.out.println(margin);
            // With exactly three, all rows fit, so they are drawn wider and the scroll bar is
            // hidden.
            if (payWayItems.length == 3) {
                width = (int) (830 * fixSize * fixWidth);
                scrollBar.setVisibility(View.GONE);
            }
            // One LayoutParams object is shared by every item after the first; the first gets its
            // own, without a top margin.
            lp = new LinearLayout.LayoutParams(width, height);

            for (int i = 0; i < payWayItems.length; i++) {

                iv = new ImageView(context);
                iv.setClickable(true);

                StateListDrawable listDrawable = new StateListDrawable();
                // The first matching state wins, so focused and pressed map to the pressed image,
                // and the empty state set, which matches anything, must come last for the normal
                // image.
                listDrawable.addState(new int[]{android.R.attr.state_focused},
                        ContextCompat.getDrawable(context, payWayItems[i].getPayBacResPress()));
                listDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed},
                        ContextCompat.getDrawable(context, payWayItems[i].getPayBacResPress()));
                listDrawable.addState(new int[]{},
                        ContextCompat.getDrawable(context, payWayItems[i].getPayBacResNormal()));

                iv.setBackgroundDrawable(listDrawable);

                if (i != 0) {

                    lp.setMargins(0, margin, 0, 0);
                    iv.setLayoutParams(lp);
                } else {
                    iv.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                }

                ll_payway.addView(iv);
                final int index = i;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSelected(index);
                    }
                });
            }

        } else {
            // Fewer than three items get a fixed row size: on a 1280 by 720 landscape screen the
            // factor is about 0.667, giving 553 by 100 rows, 50 pixel gaps and a 26 pixel offset
            // for the first row.
            width = (int) (830 * fixSize * fixWidth);
            height = (int) (150 * fixSize * fixHeight);
            margin = (int) (75 * fixSize * fixHeight);
            int top = (int) (40 * fixSize * fixHeight);

            scrollBar.setVisibility(View.GONE);

            lp = new LinearLayout.LayoutParams(width, height);

            for (int i = 0; i < payWayItems.length; i++) {

                iv = new ImageView(context);
                iv.setFocusable(true);
                iv.setClickable(true);

                StateListDrawable listDrawable = new StateListDrawable();
                listDrawable.addState(new int[]{android.R.attr.state_focused},
                        ContextCompat.getDrawable(context, payWayItems[i].getPayBacResPress()));
                listDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed},
                        ContextCompat.getDrawable(context, payWayItems[i].getPayBacResPress()));
                listDrawable.addState(new int[]{},
                        ContextCompat.getDrawable(context, payWayItems[i].getPayBacResNormal()));

                iv.setBackgroundDrawable(listDrawable);

                if (i != 0) {

                    lp.setMargins(0, margin, 0, 0);
                    iv.setLayoutParams(lp);
                } else {
                    LinearLayout.LayoutParams lpTop = new LinearLayout.LayoutParams(width, height);
                    lpTop.setMargins(0, top, 0, 0);
                    iv.setLayoutParams(lpTop);
                }

                ll_payway.addView(iv);
                final int index = i;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSelected(index);
                    }
                });
            }

        }
        // The button is disabled while it dismisses and starts the selected item's payment, then
        // re-enabled; a failure in showPay is only printed and the dialog stays dismissed.
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setClickable(false);
                dismiss();
                try {
                    payWayItems[selected].showPay(payParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                view.setClickable(true);
            }
        });
        nagtiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        return view;
    }

    /**
     * Tapping an item swaps the old and new backgrounds and then pays with that item at once,
     * without waiting for confirm; the dialog is dismissed only if showPay returns without
     * throwing.
     */
    private void setSelected(int index) {

        int oldSelected = selected;

        this.selected = index;
        View oldView = ll_payway.getChildAt(oldSelected);
        BckgroundUtil.setBackground(getContext(), oldView, payWayItems[oldSelected].getPayBacResNormal());

        View newView = ll_payway.getChildAt(selected);
        BckgroundUtil.setBackground(getContext(), newView, payWayItems[selected].getPayBacResPress());
        try {
            payWayItems[selected].showPay(payParams);
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void show() {

        // A single item skips the picker and pays straight away; zero items still show an empty
        // dialog.
        if (payWayItems.length == 1) {

            payWayItems[0].showPay(payParams);

        } else {
            super.show();
            Window dialogWindow = getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                // Example: a 1920 by 1080 landscape screen gives 1032 by 823, and 1280 by 720
                // gives 688 by 548.
                lp.width = (int) (1032 * fixWidth * fixSize); // 宽度
                lp.height = (int) (823 * fixHeight * fixSize); // 高度
                dialogWindow.setAttributes(lp);


                dialogWindow.setGravity(Gravity.CENTER);

                BitmapFactory.Options opt = new BitmapFactory.Options();

                // RGB_565 decodes without alpha at two bytes per pixel, half the memory of
                // ARGB_8888.
                opt.inPreferredConfig = Bitmap.Config.RGB_565;


                opt.inPurgeable = true;
                opt.inInputShareable = true;


                // The background image is decoded from the raw resource on every show, and the
                // stream is closed once decoding is done.
                InputStream is = getContext().getResources().openRawResource(R.drawable.pay_bk);
                Bitmap bmp = BitmapFactory.decodeStream(is, null, opt);
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                dialogWindow.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), bmp));
            }
        }


    }
}
