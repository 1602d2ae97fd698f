/*
 * Shows a non-cancelable dialog from the view_agreement layout with two agreement titles, two
 * checkboxes and a confirm button that is enabled only while both boxes are checked. Tapping
 * either image opens a FullScreenDialog for url1 or url2, so setUrl1 and setUrl2 must be called
 * before those taps. Tapping confirm dismisses the dialog and then reports 1 to the listener set
 * by setClickListener.
 */
package com.u8.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u8.sdk.R;

public class AgreementDialog extends Dialog implements View.OnClickListener {


    private final View posBtn;
    private final CheckBox cb1;
    private final CheckBox cb2;

    /**
     * Receives 1 when the confirm button is tapped; this class sends no other value.
     */
    public interface OnClickListener {
        void onClick(int btnId);
    }

    private String url1;

    private String url2;

    private OnClickListener clickListener;

    public AgreementDialog(@NonNull Context context, String content1, String content2) {
        super(context, R.style.CustomDialog);

        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout layout = new RelativeLayout(context);
        View msgBox = inflater.inflate(R.layout.view_agreement, layout);
        posBtn = msgBox.findViewById(R.id.btn_pos);
        posBtn.setClickable(true);
        posBtn.setOnClickListener(this);

        cb1 = msgBox.findViewById(R.id.checkBox1);
        cb2 = msgBox.findViewById(R.id.checkBox2);

        cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each checkbox listener pairs its own new state with the other box, so the button
                // is enabled only when both are checked; until either box changes, the button
                // keeps the state the layout gives it.
                if(b && cb2.isChecked()){
                    posBtn.setEnabled(true);
                }else {
                    posBtn.setEnabled(false);
                }
            }
        });

        cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b && cb1.isChecked()){
                    posBtn.setEnabled(true);
                }else {
                    posBtn.setEnabled(false);
                }
            }
        });
        TextView title1 = msgBox.findViewById(R.id.agree_title1);
        TextView title2 = msgBox.findViewById(R.id.agree_title2);
        title1.setText(content1);
        title2.setText(content2);
        title1.setTextColor(Color.WHITE);
        title2.setTextColor(Color.WHITE);

        ImageView img1 = msgBox.findViewById(R.id.agree_first);
        ImageView img2 = msgBox.findViewById(R.id.agree_second);
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);

        setContentView(msgBox);
        // Neither back press nor touches outside close the dialog, so in this class the confirm
        // button is the only way to dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View view) {
        int btnId = view.getId();
        if(btnId == R.id.btn_pos){
            // Dismisses before notifying, so the listener runs with the dialog already closed.
            dismiss();
            if(clickListener != null){
                clickListener.onClick(1);
            }
        }else if(btnId == R.id.agree_first){
            new FullScreenDialog(getContext(),url1).show();
        }else if(btnId == R.id.agree_second){
            new FullScreenDialog(getContext(),url2).show();
        }
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }
}
