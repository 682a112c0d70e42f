package com.ne.facebookphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ne.facebookphoto.common.Common;
import com.ne.facebookphoto.fragment.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static final int[] TABS = { R.id.layout_home, R.id.layout_video, R.id.layout_photo, R.id.layout_menu, R.id.layout_download };

	@Before
	public void reset() {
		Common.NOW_LOADING = false;
	}

	static MainActivity start(Intent intent) throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	/** Lets uiChange's thread post to the main looper, then runs what is posted. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 5; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Asserts that only the given tab is highlighted. */
	static void assertTab(MainActivity activity, int selected) {
		for (int tab : TABS) {
			int background = shadowOf(activity.findViewById(tab).getBackground()).getCreatedFromResId();
			assertEquals(tab == selected ? R.drawable.titile_check : R.drawable.titile_check_none, background);
		}
	}

	@Test
	public void startShowsHomeMakesFoldersAndClearsTheNotification() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(Common.NOTI_ID, new Notification());

		MainActivity activity = start(new Intent(Intent.ACTION_MAIN));

		assertTab(activity, R.id.layout_home);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.content_home).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.content_other).getVisibility());
		HomeFragment home = (HomeFragment) activity.mFragmentManager.findFragmentById(R.id.content_home);
		assertEquals(activity.getString(R.string.home_guide), ((TextView) ((ViewGroup) home.getView()).getChildAt(0)).getText().toString());
		assertTrue(new File(Common.getVideoDir(activity)).isDirectory());
		assertTrue(new File(Common.getPhotoDir(activity)).isDirectory());
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}
}
