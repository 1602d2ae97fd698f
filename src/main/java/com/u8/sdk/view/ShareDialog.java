/*
 * Shows a non-cancelable dialog with three tabs for like, share and invite rewards, filled from
 * the ShareData passed at construction. The constructor binds the views, loads two images with
 * Glide and sends all clicks to onClick. Depending on the button, onClick toggles the description
 * panel, calls switchTab to swap which buttons, images and text are visible, dismisses the dialog,
 * or passes a Type and a content string to the caller's ItemClick. On the invite tab, MyAdapter
 * lists five reward tiers from the same data, and each row's button is routed to the main invite
 * click.
 */
package com.u8.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.u8.sdk.R;
import com.u8.sdk.util.BckgroundUtil;

public class ShareDialog extends Dialog implements View.OnClickListener{

    /**
     * These are the actions reported to ItemClick, and onClick pairs each one with a different
     * content string.
     */
    public enum Type {
        KkShare, FbShare, Invite, Like
    }

    private final ImageView btnLike;
    private final ImageView btnShare;
    private final ImageView btnInvite;
    private final ImageView btnClose;
    private final Button btnDianZan, btnFbFenXiang, btnYaoQing, btnKkFenXiang;
    private final TextView tvInviteCount;
    private final ImageView ivInviteDesc;
    private final ImageView btnRemark;
    private final RelativeLayout rlRemark;
    private final TextView tvDescContent;
    private final ImageView btnCloseSmall;
    private final ImageView ivLike;
    private final ImageView ivShare;
    private final RecyclerView rycInvite;
    /**
     * This is the root returned by the inflater: a new RelativeLayout with view_share attached
     * inside it. Every other view is looked up from it.
     */
    private final View itemView;
    /**
     * The listener is optional. Every call site checks it for null, so with no listener the action
     * buttons report nothing.
     */
    private final ItemClick itemClick;
    /**
     * The data is kept as given, and onClick, switchTab and MyAdapter read it again each time they
     * run.
     */
    private final ShareData data;

    public ShareDialog(@NonNull Context context, ShareData data, ItemClick itemClick) {
        super(context, R.style.CustomDialog);

        // Inflating with a non-null root and no attach flag attaches the layout to this fresh
        // RelativeLayout and returns that wrapper.
        itemView = LayoutInflater.from(context).inflate(R.layout.view_share, new RelativeLayout(context));
        setContentView(itemView);
        // Because cancel is disabled, neither the back key nor an outside tap closes the dialog.
        // Within this class, btnClose is the way to dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        this.itemClick = itemClick;
        this.data = data;
        btnLike = itemView.findViewById(R.id.btnLike);
        btnShare = itemView.findViewById(R.id.btnShare);
        btnInvite = itemView.findViewById(R.id.btnInvite);
        btnClose = itemView.findViewById(R.id.btnClose);
        btnDianZan = itemView.findViewById(R.id.btnDianZan);
        btnFbFenXiang = itemView.findViewById(R.id.btnFbFenXiang);
        btnKkFenXiang = itemView.findViewById(R.id.btnKkFenXiang);
        btnYaoQing = itemView.findViewById(R.id.btnYaoQing);
        tvInviteCount = itemView.findViewById(R.id.tvInviteCount);
        ivInviteDesc = itemView.findViewById(R.id.btnInviteDesc);
        btnRemark = itemView.findViewById(R.id.btnRemark);
        rlRemark = itemView.findViewById(R.id.rlDesc);
        tvDescContent = itemView.findViewById(R.id.tvDescContent);
        btnCloseSmall = itemView.findViewById(R.id.btnCloseSmall);
        ivLike = itemView.findViewById(R.id.ivLike);
        ivShare = itemView.findViewById(R.id.ivShare);
        rycInvite = itemView.findViewById(R.id.rycInvite);

        // Glide loads asynchronously, so these images can appear after the dialog is already on
        // screen.
        Glide.with(getContext()).load(data.getLikeImg()).centerCrop().into(ivLike);
        Glide.with(getContext()).load(data.getShareImg()).centerCrop().into(ivShare);

        // The int is concatenated into a String so that setText(CharSequence) is called; passing
        // the bare int would be read as a resource id.
        tvInviteCount.setText(data.getInviteCount() + "");
        // The panel text starts with the like description, which matches the text the like tab
        // sets in switchTab.
        tvDescContent.setText(data.getLikeDesc());
        btnRemark.setOnClickListener(this);
        btnCloseSmall.setOnClickListener(this);
        btnLike.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnInvite.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnDianZan.setOnClickListener(this);
        btnFbFenXiang.setOnClickListener(this);
        btnKkFenXiang.setOnClickListener(this);
        btnYaoQing.setOnClickListener(this);

        // The list needs a layout manager before it renders anything, and the adapter always
        // supplies five tier rows.
        rycInvite.setLayoutManager(new LinearLayoutManager(getContext()));
        rycInvite.setAdapter(new MyAdapter());

        // Only the look of the button changes here. It still receives clicks, and onClick turns
        // them into the disable message.
        if(!data.isInviteEnable()) {
            BckgroundUtil.setBackground(getContext(), btnYaoQing, R.drawable.b_yaoqing_disable);
        }

    }



    /**
     * Converts dp to pixels by rounding half away from zero. For example, at density 1.5, 5 dp
     * gives 7.5 + 0.5 = 8, and -5 dp gives -7.5 - 0.5 = -8. The negative offset is needed because
     * the int cast truncates toward zero; without it, -5 dp would give -7.
     */
    private int dip2px(Context context, int dpValue) {
        float rounding = 0.5f;
        if (dpValue < 0) {
            rounding = -0.5f;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + rounding);
    }


    /**
     * Puts the dialog into one tab's state. The chosen tab gets its _l background and the other
     * two get their _a one. Only that tab's action button and image stay visible, the count, the
     * info icon and the tier list appear only on the invite tab, and the panel text becomes that
     * tab's description. btnKkFenXiang is never touched here, and any other id changes nothing.
     */
    private void switchTab(int id) {
        if (id == R.id.btnLike) {
            BckgroundUtil.setBackground(getContext(), btnLike, R.drawable.b_dianzanlibao_l);
            BckgroundUtil.setBackground(getContext(), btnShare, R.drawable.b_yaoqinglibao_a);
            BckgroundUtil.setBackground(getContext(), btnInvite, R.drawable.b_fenxianglibao_a);
            btnFbFenXiang.setVisibility(View.GONE);
            btnYaoQing.setVisibility(View.GONE);
            btnDianZan.setVisibility(View.VISIBLE);
            tvInviteCount.setVisibility(View.GONE);
            ivInviteDesc.setVisibility(View.GONE);
            ivLike.setVisibility(View.VISIBLE);
            ivShare.setVisibility(View.GONE);
            rycInvite.setVisibility(View.GONE);
            tvDescContent.setText(data.getLikeDesc());

        } else if (id == R.id.btnShare) {
            BckgroundUtil.setBackground(getContext(), btnLike, R.drawable.b_dianzanlibao_a);
            BckgroundUtil.setBackground(getContext(), btnShare, R.drawable.b_yaoqinglibao_l);
            BckgroundUtil.setBackground(getContext(), btnInvite, R.drawable.b_fenxianglibao_a);
            btnFbFenXiang.setVisibility(View.VISIBLE);
            btnYaoQing.setVisibility(View.GONE);
            btnDianZan.setVisibility(View.GONE);
            tvInviteCount.setVisibility(View.GONE);
            ivInviteDesc.setVisibility(View.GONE);
            ivLike.setVisibility(View.GONE);
            ivShare.setVisibility(View.VISIBLE);
            rycInvite.setVisibility(View.GONE);
            tvDescContent.setText(data.getShareDesc());

        } else if (id == R.id.btnInvite) {
            BckgroundUtil.setBackground(getContext(), btnLike, R.drawable.b_dianzanlibao_a);
            BckgroundUtil.setBackground(getContext(), btnShare, R.drawable.b_yaoqinglibao_a);
            BckgroundUtil.setBackground(getContext(), btnInvite, R.drawable.b_fenxianglibao_l);
            btnFbFenXiang.setVisibility(View.GONE);
            btnDianZan.setVisibility(View.GONE);
            btnYaoQing.setVisibility(View.VISIBLE);
            tvInviteCount.setVisibility(View.VISIBLE);
            ivInviteDesc.setVisibility(View.VISIBLE);
            ivLike.setVisibility(View.GONE);
            ivShare.setVisibility(View.GONE);
            rycInvite.setVisibility(View.VISIBLE);
            tvDescContent.setText(data.getInviteDesc());

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the remark icon and the panel's small close button flip the same panel, rather than
        // one opening it and the other closing it.
        if (id == R.id.btnRemark || id == R.id.btnCloseSmall) {
            if (rlRemark.getVisibility() == View.VISIBLE)
                rlRemark.setVisibility(View.GONE);
            else
                rlRemark.setVisibility(View.VISIBLE);

        } else if (id == R.id.btnLike || id == R.id.btnShare || id == R.id.btnInvite) {
            switchTab(v.getId());

        } else if (id == R.id.btnClose) {
            dismiss();

        } else if (id == R.id.btnDianZan) {
            // The like button sends the Facebook URL from data. The FB share, invite and Kk share
            // buttons below send the store URL, the invite text and the whole data as JSON
            // respectively.
            if(itemClick != null) itemClick.onClick(Type.Like, data.getLikeFBUrl());

        } else if (id == R.id.btnFbFenXiang) {
            if(itemClick != null) itemClick.onClick(Type.FbShare, data.getShareStoreUrl());

        } else if (id == R.id.btnYaoQing) {
            // When invites are disabled, the click stops here with a long toast, so the caller
            // never gets an Invite callback in that state. MyAdapter's row buttons go through this
            // same check.
            if(!data.isInviteEnable()) {
                Toast.makeText(getContext(), data.getInviteDisableMsg(), Toast.LENGTH_LONG).show();
                return;
            }
            if(itemClick != null) itemClick.onClick(Type.Invite, data.getInviteContent());

        } else if (id == R.id.btnKkFenXiang) {
            // Gson serializes every field of data, so the receiver gets the full share
            // configuration as a single JSON string.
            if(itemClick != null) itemClick.onClick(Type.KkShare, new Gson().toJson(data));
        }
    }

    @Override
    public void show() {
        // getWindow can return null; in that case the layout changes are skipped and the dialog
        // shows with its style's own size.
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            // The sizes are given in dp and converted for the device, so at density 2.0 this
            // becomes 600 pixels high by 760 wide.
            lp.height = dip2px(getContext(), 300);
            lp.width = dip2px(getContext(), 380);
        }
        // The base show runs after the layout parameters are changed, so the window opens with
        // them.
        super.show();
    }

    /**
     * Callback for the four action buttons. What content holds depends on type, as chosen in
     * onClick.
     */
    public interface ItemClick {
        void onClick(Type type, String content);
    }

    /**
     * Supplies the five invite tiers. Each row index picks its own text getter, icon and threshold
     * index, and every row button leads to the dialog's invite click.
     */
    private class MyAdapter extends RecyclerView.Adapter<ViewHolder> implements View.OnClickListener {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_invite, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // A recycled row may still show a reached tier's tick.
            holder.ivComplete.setVisibility(View.GONE);
            // A failure in any row, such as a non-numeric threshold, a null array or an array
            // shorter than five, is printed and skips the rest of that bind, including attaching
            // the button listener.
            try {
                switch (position) {
                    case 0: {
                        holder.tvTitle.setText(" ");
                        holder.tvContent.setText(data.getInvite5());
                        BckgroundUtil.setBackground(getContext(), holder.head, R.drawable.tubiao_3s);

                        int curCount = data.getInviteCount();
                        // The threshold for this tier comes from the matching index of the string
                        // array, and the tick shows once the count reaches it. For example, a
                        // count of 12 with a threshold of "10" shows the tick.
                        int reCount = Integer.parseInt(data.getInviteArray()[0]);
                        if (curCount >= reCount) holder.ivComplete.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 1: {
                        holder.tvTitle.setText(" ");
                        holder.tvContent.setText(data.getInvite10());
                        BckgroundUtil.setBackground(getContext(), holder.head, R.drawable.tubiao_4s);

                        int curCount = data.getInviteCount();
                        int reCount = Integer.parseInt(data.getInviteArray()[1]);
                        if (curCount >= reCount) holder.ivComplete.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 2: {
                        holder.tvTitle.setText(" ");
                        holder.tvContent.setText(data.getInvite30());
                        BckgroundUtil.setBackground(getContext(), holder.head, R.drawable.tubiao_5s);

                        int curCount = data.getInviteCount();
                        int reCount = Integer.parseInt(data.getInviteArray()[2]);
                        if (curCount >= reCount) holder.ivComplete.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 3: {
                        holder.tvTitle.setText(" ");
                        holder.tvContent.setText(data.getInvite50());
                        BckgroundUtil.setBackground(getContext(), holder.head, R.drawable.tubiao_6s);

                        int curCount = data.getInviteCount();
                        int reCount = Integer.parseInt(data.getInviteArray()[3]);
                        if (curCount >= reCount) holder.ivComplete.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 4: {
                        holder.tvTitle.setText(" ");
                        holder.tvContent.setText(data.getInvite100());
                        BckgroundUtil.setBackground(getContext(), holder.head, R.drawable.tubiao_7s);

                        int curCount = data.getInviteCount();
                        int reCount = Integer.parseInt(data.getInviteArray()[4]);
                        if (curCount >= reCount) holder.ivComplete.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                // One adapter instance listens on every row, which works because its onClick does
                // not need the row position.
                holder.ivBtn.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Fixed at five to match the cases in onBindViewHolder. Any other position would bind
            // nothing but the hidden tick.
            return 5;
        }

        /**
         * Every row's button acts as the main invite button, whatever the row: the Invite callback,
         * or the disable message.
         */
        @Override
        public void onClick(View v) {
            ShareDialog.this.onClick(btnYaoQing);
        }
    }

    /**
     * Looks up each row's views once per inflated row, so rebinding a recycled row does not search
     * the layout again.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvContent;
        ImageView ivBtn, head, ivComplete;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.title);
            tvContent = itemView.findViewById(R.id.content);
            ivBtn = itemView.findViewById(R.id.invite);
            head = itemView.findViewById(R.id.head);
            ivComplete = itemView.findViewById(R.id.inviteComplet);
        }
    }


}
