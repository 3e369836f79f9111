package com.lordeza.radiotunisie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

import webapi.WebApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void splashOpensHomeWithTheServersRows() throws Exception {
		WebApiServer.start();
		long start = SystemClock.uptimeMillis();
		ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
		Host.waitUntil(() -> splash.get().isFinishing());
		assertTrue(SystemClock.uptimeMillis() - start >= 3000);
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		ListView list = home.findViewById(R.id.list);
		Host.waitUntil(() -> list.getVisibility() == View.VISIBLE);
		// 20 articles less the 3 slides, after the banner header
		assertEquals(1 + 17, list.getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(WebApiServer.articles().get(3).getString("title"), ((TextView) row.findViewById(R.id.libelle)).getText().toString());
	}

	@Test
	public void splashDestroyedEarlyOpensNothing() {
		List<Runnable> background = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
		splash.destroy();
		background.forEach(Runnable::run);
		Host.waitUntil(() -> splash.get().chargement.getStatus() == AsyncTask.Status.FINISHED);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void registersForPushThenUploadsTheIdAndWakesTheDevice() throws Exception {
		WebApiServer server = WebApiServer.start();
		Context app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(MainActivity.class).setup();
		String regId = GCMRegistrar.getRegistrationId(app);
		assertNotEquals("", regId);
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));

		Robolectric.buildActivity(MainActivity.class).setup();
		Host.waitUntil(() -> ShadowPowerManager.getLatestWakeLock() != null);
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("name", "user");
		expected.put("email", "user@mail.example");
		expected.put("regId", regId);
		assertTrue(server.registrations.contains(expected));
		assertEquals(1, shadowOf(ShadowPowerManager.getLatestWakeLock()).getTimesHeld());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
