package com.u8.sdk;

import java.util.Properties;

/**
 * The plug-in config (assets/developer_config.properties). A missing key gives null, 0 or false.
 */
public class SDKParams {

	private Properties props;

	public SDKParams(Properties props) {
		this.props = props;
	}

	public String getString(String key) {
		return props.getProperty(key);
	}

	public int getInt(String key) {
		String value = getString(key);
		return value == null ? 0 : Integer.parseInt(value);
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key));
	}
}
