package com.u8.sdk;

public abstract class U8UserAdapter implements IUser {

	@Override
	public void login() {
	}

	@Override
	public void logout() {
	}

	@Override
	public boolean showAccountCenter() {
		return false;
	}

	@Override
	public void showShareUI() {
	}
}
