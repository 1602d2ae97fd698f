/*
 * Role bean. U8SDK.onUpdateRole stores it as the current role, returned later by getRoleData, and
 * passes it to each listener; the example game's listener prints only roleID.
 */
package com.u8.sdk;

/**
 * The game's current role, submitted through U8User.submitExtraData.
 */
public class RoleExtraData {

	/**
	 * String fields that are never set stay null; nothing in this class checks them.
	 */
	private String roleID;
	private String roleName;
	/**
	 * roleLevel and vip are plain ints, and they read 0 until set.
	 */
	private int roleLevel;
	private int vip;
	private String serverID;
	private String serverName;
	private String cpChannelID;

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getCpChannelID() {
		return cpChannelID;
	}

	public void setCpChannelID(String cpChannelID) {
		this.cpChannelID = cpChannelID;
	}
}
