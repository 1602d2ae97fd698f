/*
 * Collects card details for one purchase in a non-cancellable dialog. The constructor sets the
 * layout, and onCreate binds the views, shows the product name, the price and the app icon, wires
 * both buttons and records the screen size. Confirm hands a card to BtnClickListener only after it
 * passes validation, while cancel just dismisses without telling the listener. show sizes the
 * window only after the base show has run onCreate.
 */
package com.u8.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.stripe.android.model.Card;
import com.stripe.android.view.CardInputWidget;
import com.u8.sdk.PayParams;
import com.u8.sdk.R;

public class CreditCardDialog extends Dialog{
    /**
     * May be null; confirm then validates the card but passes it nowhere.
     */
    private BtnClickListener btnClickListener;
    private CardInputWidget cardInputWidget;
    private Button cancelBtn;
    private Button confirmBtn;
    private TextView title;
    private ImageView icon;
    private TextView money;

    private final PayParams params;
    private int width;
    private int height;

    public CreditCardDialog(Context context, PayParams p, BtnClickListener btnClickListener) {

        super(context, R.style.alertDialog);

        this.btnClickListener = btnClickListener;

        this.params = p;

        LayoutInflater inflate = LayoutInflater.from(getContext());
        View view = inflate.inflate(R.layout.dialog_stripe_card, null);

        setContentView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Back presses and outside touches do not close the dialog, so only cancel or the
        // listener's own code dismisses it.
        this.setCancelable(false);

        cancelBtn = findViewById(R.id.btn_cancel);
        confirmBtn = findViewById(R.id.btn_confirm);

        cardInputWidget = findViewById(R.id.card_input_widget);

        icon = findViewById(R.id.icon);

        title = findViewById(R.id.productDesc);
        money = findViewById(R.id.money);

        title.setText(params.getProductName());
        // The price is treated as hundredths: 499 gives 4.99 and the text USD$4.99, while 500
        // gives USD$5.0 because the double is printed as is.
        money.setText("USD$" + params.getPrice() / 100.00);

        PackageManager pm = null;
        ApplicationInfo applicationInfo = null;
        try{
            pm = getContext().getApplicationContext().getPackageManager();
            applicationInfo = pm.getApplicationInfo(getContext().getPackageName(),0);
        }catch (PackageManager.NameNotFoundException e) {

        }
        Drawable appIcon = pm.getApplicationIcon(applicationInfo);

        if(appIcon != null) {
            this.icon.setBackgroundDrawable(appIcon);
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Card card = cardInputWidget.getCard();

                // Missing or invalid input only shows a toast and keeps the dialog open for
                // another try.
                if(card == null || !card.validateCard()) {
                    Toast.makeText(getContext(), R.string.invalid_card_data, Toast.LENGTH_SHORT).show();
                }
                else{
                    if(btnClickListener != null) {
                        // Confirm does not dismiss; closing the dialog after a valid card is left
                        // to the listener.
                        btnClickListener.onBuyClick(cardInputWidget.getCard());
                    }
                }
            }
        });

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
    }

    public void setDialogWindowAttr() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            //竖屏取屏幕宽度，横屏取高度的1.2倍
            if(width < height){
                lp.width = width;
            }
            else{
                // Example: a 1920 by 1080 landscape screen gives 1080 + 216 = 1296 pixels wide,
                // while a 1080 by 1920 portrait screen uses the full 1080.
                lp.width = (int)(height + 0.2*height);
            }
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
            getWindow().setAttributes(lp);
        }


    }

    @Override
    public void show() {
        // The base show runs onCreate on first display, which fills width and height; before that
        // both are 0, and the landscape branch would set a width of 0.
        super.show();
        setDialogWindowAttr();
    }

    public interface BtnClickListener{
        void onBuyClick(Card card);
    }
}
