/*
 * Checks where the splash screen leads: landing builds SplashActivity under Robolectric, runs the
 * main looper past its delay and returns the started activity's class, which is MainActivity
 * without a stored uid and HomeActivity once uid "1" is set.
 */
package com.daldarex;

import android.app.Activity;
import android.os.Looper;

import com.daldarex.activity.HomeActivity;
import com.daldarex.activity.MainActivity;
import com.daldarex.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

	private String landing() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Idling 1900 ms and then 200 more brackets the switch: nothing may start before it, and
		// the splash must be finishing after it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void withoutStoredUserSplashLeadsToLogin() {
		assertEquals(MainActivity.class.getName(), landing());
	}

	@Test
	public void withStoredUserSplashLeadsHome() {
		app.getmUserSpUtil().setUid("1");
		assertEquals(HomeActivity.class.getName(), landing());
	}
}
