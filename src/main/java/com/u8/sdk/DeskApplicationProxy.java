/*
 * On application creation, reads the desk_url, desk_appid and desk_clientid params, logs them and
 * initializes ZendeskConfig with the application. It then registers an SDK listener that sets an
 * anonymous identity whenever role data is updated. Its other lifecycle hooks do nothing.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.u8.sdk.log.Log;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.network.impl.ZendeskConfig;

public class DeskApplicationProxy implements IApplicationListener {

	@Override
	public void onProxyCreate() {
		SDKParams params = U8SDK.getInstance().getSDKParams();
		// An exception at any step skips the rest, so no listener gets registered.
		try{
	
			Log.d("CS", "custom service plugin init start");
			String url = params.getString("desk_url");
			String appId = params.getString("desk_appid");
			String clientId = params.getString("desk_clientid");
			
			Log.d("desk_url",url);
			Log.d("desk_appid", appId);
			Log.d("desk_clientid", clientId);
			
			
			ZendeskConfig.INSTANCE.init(U8SDK.getInstance().getApplication(), url, appId, clientId);
			
			U8SDK.getInstance().setSDKListener(new DefaultU8SDKListener(){
				@Override
				public void onUpdateRole(RoleExtraData role) {
					Log.d("Desk", "set role INFO");
					Identity id = new AnonymousIdentity.Builder()
											.withEmailIdentifier(role.getRoleID()+"@"+role.getServerName()+".com")
											.withNameIdentifier(role.getRoleName()).build();
					ZendeskConfig.INSTANCE.setIdentity(id);
				}
			});
		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onTerminate() {
		
	}

	@Override
	public void onProxyConfigurationChanged(Configuration configuration) {
		
	}

	@Override
	public void onProxyAttachBaseContext(Context base) {
		
	}

}
