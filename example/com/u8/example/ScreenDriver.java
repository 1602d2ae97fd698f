package com.u8.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays Android's part for screens under Robolectric, which only records started activities:
 * runs the main looper, opens each started activity, and hands a finished screen's result back
 * to the screen below it when it was started for result.
 */
public class ScreenDriver {
	private final Deque<Activity> screens = new ArrayDeque<Activity>();
	private final Deque<ShadowActivity.IntentForResult> requests = new ArrayDeque<ShadowActivity.IntentForResult>();

	public ScreenDriver(Activity root) {
		screens.push(root);
	}

	public Activity top() {
		return screens.peek();
	}

	/** Moves screens along until done holds; false when timeoutMs passes first. */
	public boolean runUntil(BooleanSupplier done, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			if (!step()) {
				if (System.currentTimeMillis() > end) {
					return false;
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					return false;
				}
			}
		}
	}

	/** One move: closes a finished screen or opens a started one; false when there was none. */
	public boolean step() {
		Activity top = screens.peek();
		if (screens.size() > 1 && top.isFinishing()) {
			screens.pop();
			ShadowActivity shadow = shadowOf(top);
			ShadowActivity.IntentForResult request = requests.pop();
			if (request.requestCode >= 0) {
				shadowOf(screens.peek()).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
			}
			return true;
		}
		ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
		if (next == null || next.intent.getComponent() == null) {
			return next != null;
		}
		try {
			Class<? extends Activity> type = Class.forName(next.intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			System.out.println("[screen] opens " + type.getSimpleName());
			requests.push(next);
			screens.push(Robolectric.buildActivity(type, next.intent).setup().get());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}
}
