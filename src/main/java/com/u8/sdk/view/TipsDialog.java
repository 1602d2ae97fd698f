/*
 * Shows a message dialog with close, secondary and primary buttons and reports the outcome through
 * an optional OnClickListener set after construction. The primary button dismisses the dialog and
 * then reports 1. The secondary button cancels it, which runs the cancel listener and reports 0,
 * and the back key or an outside tap does the same when the dialog is cancelable. The close button
 * only dismisses, so it reports nothing.
 */
package com.u8.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u8.sdk.R;

public class TipsDialog extends Dialog implements View.OnClickListener{

    public interface OnClickListener {
        void onClick(int which);
    }

    private TipsDialog.OnClickListener clickListener;

    /**
     * Shorthand that always makes the dialog cancelable. The showNav flag comes first in this
     * argument list.
     */
    public TipsDialog(boolean showNav, @NonNull Context context, String message) {
        this(context, message, true, showNav);
    }

    public TipsDialog(@NonNull Context context, String message, boolean cancelable, boolean showNav) {
        super(context, R.style.CustomDialog);

        final View itemView = LayoutInflater.from(context).inflate(R.layout.view_tips, new RelativeLayout(context));

        View closeView = itemView.findViewById(R.id.btn_close);
        closeView.setClickable(true);
        closeView.setOnClickListener(this);

        TextView tvMessage = itemView.findViewById(R.id.message);
        tvMessage.setText(message);

        View btnNav = itemView.findViewById(R.id.btn_nav);
        btnNav.setClickable(true);
        btnNav.setOnClickListener(this);

        // INVISIBLE keeps the button's space in the layout, and disabling it also blocks clicks.
        if(!showNav) {
            btnNav.setEnabled(false);
            btnNav.setVisibility(View.INVISIBLE);
        }

        View btnPos = itemView.findViewById(R.id.btn_pos);
        btnPos.setClickable(true);
        btnPos.setOnClickListener(this);

        // The listener is registered once here, so every cancel path, whether the secondary
        // button, the back key or an outside tap, reports 0 through the same code.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(clickListener != null) {
                    clickListener.onClick(0);
                }
            }
        });

        setContentView(itemView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if(vid == R.id.btn_close) {
            this.dismiss();

        }else if(vid == R.id.btn_nav) {
            this.cancel();

        }else if(vid == R.id.btn_pos) {
            // dismiss does not run the cancel listener, so this path reports only 1.
            this.dismiss();
            if(clickListener != null) {
                clickListener.onClick(1);
            }
        }
    }


    /**
     * The listener is read when a click or cancel happens, so it can be set at any time before
     * then. With null, no outcome is reported.
     */
    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
