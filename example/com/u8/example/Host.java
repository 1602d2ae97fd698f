package com.u8.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * What a device gives an installed app and Robolectric leaves out: a signed package and mounted
 * external storage (the plug-in saves its accounts only while it is mounted).
 */
public class Host {

	public static void prepare() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("3082010a0282010100c0ffee") };
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}
}
