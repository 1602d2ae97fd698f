/*
 * Holds invite, share and like settings parsed from a JSON response's "data" object, plus the
 * invite reward strings and the invite thresholds. The JSON constructor fills every field once,
 * and the getters and setters then read or replace each field on its own. The empty constructor
 * leaves the strings and inviteArray null, inviteCount 0, and all flags false.
 */
package com.u8.sdk.view;

import android.text.TextUtils;

import org.json.JSONObject;

public class ShareData {

	private String inviteImg;// 邀请图片
	private String inviteContent;// 邀请内容
	private String inviteDesc;// 邀请提示内容

	private String shareImg;// 分享图片
	private String shareStoreUrl;// 分享链接
	private String shareDesc;// 分享提示内容

	private String shareKkLink;// 分享链接
	private String shareKkTitle;// 分享标题
	private String shareKkDesc;// 分享提示内容
	private String shareKkImg;// 分享图片

	private String likeImg;// 点赞图片
	private String likeFBUrl;// 点赞URL

	private String likeDesc;// 点赞提示内容

	private int inviteCount;// 累计邀请

	private boolean likeUseAble;// 是否可以点赞
	private boolean shareUseAble;// 是否可以分享

	private String invite5;
	private String invite10;
	private String invite30;
	private String invite50;
	private String invite100;
	private boolean inviteEnable;// 邀请活动是否开启
	private String inviteDisableMsg;// 当邀请活动被屏蔽，说明限制的内容～

	// -------------------------------------------------------------------
	private String[] inviteArray;// inviteCount组数，用以划分邀请所达到的数量

	public ShareData() {
		super();
	}

	/**
	 * js must contain a "data" object: optJSONObject returns null when it is absent, and the first
	 * optString call would then throw a NullPointerException. Missing string keys read as empty
	 * strings rather than null, and a missing inviteCount reads as 0.
	 */
	public ShareData(JSONObject js) {

		JSONObject data = js.optJSONObject("data");

		this.inviteImg = data.optString("inviteImg");
		this.inviteContent = data.optString("inviteContent");
		this.inviteDesc = data.optString("inviteDesc");

		this.shareImg = data.optString("shareImg");
		this.shareStoreUrl = data.optString("shareStoreUrl");
		this.shareDesc = data.optString("shareDesc");

		// These four fields read keys with a fb_share_kk_ prefix rather than keys matching their
		// own field names.
		this.shareKkTitle = data.optString("fb_share_kk_title");
		this.shareKkDesc = data.optString("fb_share_kk_desc");
		this.shareKkLink = data.optString("fb_share_kk_link");
		this.shareKkImg = data.optString("fb_share_kk_img");

		this.likeImg = data.optString("likeImg");
		this.likeFBUrl = data.optString("likeFBUrl");
		this.likeDesc = data.optString("likeDesc");

		this.inviteCount = data.optInt("inviteCount");

		// Both flags default to true when the key is missing, unlike inviteEnable below, which
		// defaults to false.
		this.likeUseAble = data.optBoolean("likeUseAble", true);
		this.shareUseAble = data.optBoolean("shareUseAble", true);

		this.invite5 = data.optString("invite5");
		this.invite10 = data.optString("invite10");
		this.invite30 = data.optString("invite30");
		this.invite50 = data.optString("invite50");
		this.invite100 = data.optString("invite100");

		this.inviteEnable = data.optBoolean("inviteEnable", false);
		this.inviteDisableMsg = data.optString("inviteDisableMsg");

		// TextUtils.isEmpty treats both null and an empty value as missing, so either one falls
		// back to the default thresholds.
		String strArray = data.optString("inviteArray");
		
		if(TextUtils.isEmpty(strArray)){
			strArray = "5,10,30,50,100";
		}
		
		// split does not trim, so "5,10,30" gives {"5","10","30"} but "5, 10" gives {"5"," 10"}.
		// Trailing empty pieces are dropped, so "5,10," gives two entries.
		this.inviteArray = strArray.split(",");

	}

	public String getInvite10() {
		return invite10;
	}

	public String getInvite100() {
		return invite100;
	}

	public String getInvite30() {
		return invite30;
	}

	public String getInvite5() {
		return invite5;
	}

	public String getInvite50() {
		return invite50;
	}

	/**
	 * Returns the stored array itself, so a caller that changes its elements changes this object's
	 * thresholds.
	 */
	public String[] getInviteArray() {
		return inviteArray;
	}

	public String getInviteContent() {
		return inviteContent;
	}

	public int getInviteCount() {
		return inviteCount;
	}

	public String getInviteDesc() {
		return inviteDesc;
	}

	public String getInviteDisableMsg() {
		return inviteDisableMsg;
	}

	public String getInviteImg() {
		return inviteImg;
	}

	public String getLikeDesc() {
		return likeDesc;
	}

	public String getLikeFBUrl() {
		return likeFBUrl;
	}

	public String getLikeImg() {
		return likeImg;
	}

	public String getShareDesc() {
		return shareDesc;
	}

	public String getShareImg() {
		return shareImg;
	}

	public String getShareKkDesc() {
		return shareKkDesc;
	}

	public String getShareKkImg() {
		return shareKkImg;
	}

	public String getShareKkLink() {
		return shareKkLink;
	}

	public String getShareKkTitle() {
		return shareKkTitle;
	}

	public String getShareStoreUrl() {
		return shareStoreUrl;
	}

	/**
	 * Named with a get prefix, unlike the other boolean accessors, which use is.
	 */
	public boolean getShareUseAble() {
		return shareUseAble;
	}

	public boolean isInviteEnable() {
		return inviteEnable;
	}

	public boolean isLikeUseAble() {
		return likeUseAble;
	}

	public void setInvite10(String invite10) {
		this.invite10 = invite10;
	}

	public void setInvite100(String invite100) {
		this.invite100 = invite100;
	}

	public void setInvite30(String invite30) {
		this.invite30 = invite30;
	}

	public void setInvite5(String invite5) {
		this.invite5 = invite5;
	}

	public void setInvite50(String invite50) {
		this.invite50 = invite50;
	}

	/**
	 * Stores the caller's array reference; later changes to that array show through
	 * getInviteArray.
	 */
	public void setInviteArray(String[] inviteArray) {
		this.inviteArray = inviteArray;
	}

	public void setInviteContent(String inviteContent) {
		this.inviteContent = inviteContent;
	}

	public void setInviteCount(int inviteCount) {
		this.inviteCount = inviteCount;
	}

	public void setInviteDesc(String inviteDesc) {
		this.inviteDesc = inviteDesc;
	}

	public void setInviteDisableMsg(String inviteDisableMsg) {
		this.inviteDisableMsg = inviteDisableMsg;
	}

	public void setInviteEnable(boolean inviteEnable) {
		this.inviteEnable = inviteEnable;
	}

	public void setInviteImg(String inviteImg) {
		this.inviteImg = inviteImg;
	}

	public void setLikeDesc(String likeDesc) {
		this.likeDesc = likeDesc;
	}

	public void setLikeFBUrl(String likeFBUrl) {
		this.likeFBUrl = likeFBUrl;
	}

	public void setLikeImg(String likeImg) {
		this.likeImg = likeImg;
	}

	public void setLikeUseAble(boolean likeUseAble) {
		this.likeUseAble = likeUseAble;
	}

	public void setShareDesc(String shareDesc) {
		this.shareDesc = shareDesc;
	}

	public void setShareImg(String shareImg) {
		this.shareImg = shareImg;
	}

	public void setShareKkDesc(String shareKkDesc) {
		this.shareKkDesc = shareKkDesc;
	}

	public void setShareKkImg(String shareKkImg) {
		this.shareKkImg = shareKkImg;
	}

	public void setShareKkLink(String shareKkLink) {
		this.shareKkLink = shareKkLink;
	}

	public void setShareKkTitle(String shareKkTitle) {
		this.shareKkTitle = shareKkTitle;
	}

	public void setShareStoreUrl(String shareStoreUrl) {
		this.shareStoreUrl = shareStoreUrl;
	}

	public void setShareUseAble(boolean shareUseAble) {
		this.shareUseAble = shareUseAble;
	}

}
