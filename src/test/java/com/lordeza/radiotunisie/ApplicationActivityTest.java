package com.lordeza.radiotunisie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.lordeza.object.Radio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationActivityTest {

	@Test
	public void installedAppOpensOthersOpenTheirStorePage() {
		// Host.install also registers a launcher activity, so a launch intent can be resolved for
		// this package.
		Host.install("com.lordeza.radiortci");
		ApplicationActivity activity = Robolectric.buildActivity(ApplicationActivity.class).setup().get();
		assertEquals("تحميل تطبيقات الإذاعة التونسية", Host.text(activity.findViewById(R.id.header), R.id.libelle_menu));
		GridView grid = activity.findViewById(R.id.grid);
		assertEquals(9, grid.getCount());
		// The test relies on grid position 1 being the package installed above, which the next
		// assertion checks.
		Radio rtci = activity.arrayRadio.get(1), jeune = activity.arrayRadio.get(0);
		assertEquals("com.lordeza.radiortci", rtci.getPackageName());

		View installed = grid.getAdapter().getView(1, null, grid).findViewById(R.id.btn_telecharger);
		View missing = grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_telecharger);
		assertEquals(R.drawable.selector_btn_open, shadowOf(installed.getBackground()).getCreatedFromResId());
		assertNotEquals(R.drawable.selector_btn_open, shadowOf(missing.getBackground()).getCreatedFromResId());

		// performItemClick takes a view, position and id; a null view is enough for the listener
		// to be called.
		grid.performItemClick(null, 1, 1);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(rtci.getPackageName(), open.getComponent().getPackageName());
		// assertEquals on getFlags demands exactly NEW_TASK and no other flag.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, open.getFlags());
		grid.performItemClick(null, 0, 0);
		assertEquals("market://details?id=" + jeune.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
