/*
 * Opens a help screen chosen by U8LoginActivity.showDeskOrAl: "1" opens the Zendesk support
 * activity, and any other value opens the ELva chat service. init configures ELva from the
 * alAppSecret, alDomain and alAppID params, so it must run before the ELva path. Both paths tag
 * requests with role data when it exists. The ELva path falls back to the device's MD5 id and
 * "unknown" when no role is set.
 */
package com.u8.sdk;

import android.text.TextUtils;

import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.u8.sdk.log.Log;
import com.u8.sdk.ui.DeviceUtil;
import com.u8.sdk.ui.U8LoginActivity;
import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;
import com.zendesk.sdk.support.SupportActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeskSDK {
	private static DeskSDK instance;
	private DeskSDK(){}
	
	public static DeskSDK getInstance(){
		if(instance == null){
			instance = new DeskSDK();
		}
		return instance;
	}
	
	public void init(){
		String alAppSecret = U8SDK.getInstance().getSDKParams().getString("alAppSecret");
		String alDomain = U8SDK.getInstance().getSDKParams().getString("alDomain");
		String alAppID = U8SDK.getInstance().getSDKParams().getString("alAppID");
		
		ELvaChatServiceSdk.init(U8SDK.getInstance().getContext(), alAppSecret, alDomain, alAppID);
	}
	
	private void zendesk(){
		SupportActivity.Builder builder = new SupportActivity
				  .Builder()
				  .withContactConfiguration(new ZendeskFeedbackConfiguration() {
					
					private static final long serialVersionUID = 1L;

					@Override
					public String getAdditionalInfo() {
						return null;
					}
					
					@Override
					public String getRequestSubject() {
						return null;
					}
					
					// Tags added to the created request: VIP and role level
					public List<String> getTags() {
						RoleExtraData role = U8SDK.getInstance().getRoleData();
						return Arrays.asList("VIP:"+(role == null?"unkown":role.getVip()), "Level:"+(role == null?"unkown":role.getRoleLevel()));
				  }});	
		
		
		// A comma-separated list such as "12,34" becomes {12, 34}. A space or a non-numeric entry
		// makes Long.parseLong throw, and nothing catches it here.
		String categoryIdsStr = U8SDK.getInstance().getSDKParams().getString("desk_categoryIds");
		if(!TextUtils.isEmpty(categoryIdsStr))
		{
			String[] categoryIds = categoryIdsStr.split(",");
			  long[] categoryIdsLong = new long[categoryIds.length];
			  for(int i=0;i<categoryIds.length;i++)
			  {
				  categoryIdsLong[i] = Long.parseLong(categoryIds[i]);
			  }
			  builder.withArticlesForCategoryIds(categoryIdsLong);
		}
		builder.show(U8SDK.getInstance().getContext());
	}
	
	private void alHelp(){
		//根据vip、玩家等级等信息添加tag。
		List<String> tags = new ArrayList<String>();
		RoleExtraData roleData = U8SDK.getInstance().getRoleData();
		if(roleData != null){
			// A tag is added only above VIP 1: VIP 2 at level 30 gives "lv:30", and VIP 1 adds
			// none.
			if(U8SDK.getInstance().getRoleData().getVip()>1){
				tags.add("lv:"+U8SDK.getInstance().getRoleData().getRoleLevel());
			}
		}
		// The tags sit under "hs-custom-metadata" inside the metadata map passed to ELva.
		Map<String, Object> customDetail = new HashMap<String, Object>();
		customDetail.put("hs-tags", tags);
		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put("hs-custom-metadata",customDetail);
		
		ELvaChatServiceSdk.setSDKLanguage("en");
		// The FAQ path sets showConversationFlag only when showManualService is not "1".
		if(U8LoginActivity.showFAQ.equals("1")){//展示帮助中心
			if(!U8LoginActivity.showManualService.equals("1")){
				metaData.put("showConversationFlag", "1");
			}
			// With no role, the device's MD5 id stands in for both the name and the user ID.
			ELvaChatServiceSdk.setUserName(roleData == null?DeviceUtil.getMD5UniqueId(U8SDK.getInstance().getContext()):roleData.getRoleName());
			ELvaChatServiceSdk.setUserId(roleData == null?DeviceUtil.getMD5UniqueId(U8SDK.getInstance().getContext()):roleData.getRoleID());
			ELvaChatServiceSdk.setServerId(roleData == null?"unknown":roleData.getServerID());
			ELvaChatServiceSdk.showFAQList(metaData);
		}else{
			// Without the FAQ, the chat opens directly and receives the showManualService value as
			// given.
			ELvaChatServiceSdk.showElvaChatService(
					"", 
					roleData == null?DeviceUtil.getMD5UniqueId(U8SDK.getInstance().getContext()):roleData.getRoleName(),
					roleData == null?DeviceUtil.getMD5UniqueId(U8SDK.getInstance().getContext()):roleData.getRoleID(),
					"",
					roleData == null?"unknown":roleData.getServerID(),
					U8LoginActivity.showManualService,
					metaData);
		}
	}
	
	public void show(){
		Log.e("U8SDK", "调用helper成功！");
		if(U8LoginActivity.showDeskOrAl.equals("1")){
			zendesk();
		}else{
			alHelp();
		}
	}

	/**
	 * Nothing is closed here.
	 */
	public void close() {
		
	}
}
