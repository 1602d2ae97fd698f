// Stand-in for an outside save-restore hook (com.savegame.SavesRestoringPortable) the Application
// calls first in onCreate. It restores nothing here.
package com.savegame;

import android.content.Context;

public class SavesRestoringPortable {

	public static void DoSmth(Context context) {
	}
}
