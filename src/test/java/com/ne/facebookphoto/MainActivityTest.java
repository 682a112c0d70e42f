/*
 * Tests MainActivity end to end under Robolectric: tab switching, the saved media lists, rating,
 * photo sharing, the notification shortcut and the download queue against a local HTTP server.
 * Paused AsyncTasks and looper draining let each test decide when downloads and posted UI work
 * run. Static state in Common and DownManager is reset before each test, because it outlives the
 * activities.
 */
package com.ne.facebookphoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import com.ne.facebookphoto.common.Common;
import com.ne.facebookphoto.common.RateDialog;
import com.ne.facebookphoto.common.VideoDialog;
import com.ne.facebookphoto.download.DownManager;
import com.ne.facebookphoto.fragment.DownloadFragment;
import com.ne.facebookphoto.fragment.HomeFragment;
import com.ne.facebookphoto.fragment.MenuFragment;
import com.ne.facebookphoto.fragment.PhotoFragment;
import com.ne.facebookphoto.fragment.VideoFragment;
import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Tab ids in screen order; the screens array in eachTabTapShowsItsScreenAgainAndAgain uses the
	 * same indexes.
	 */
	static final int[] TABS = { R.id.layout_home, R.id.layout_video, R.id.layout_photo, R.id.layout_menu, R.id.layout_download };

	static MainActivity start(Intent intent) throws InterruptedException {
		// setup() takes the activity through create, start and resume; settle then lets posted
		// work finish.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	/** Lets uiChange's thread post to the main looper, then runs what is posted. */
	static void settle() throws InterruptedException {
		// Five rounds of a 20 ms sleep and a main-looper drain; a single drain could run before
		// the other thread has posted anything.
		for (int i = 0; i < 5; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Asserts that only the given tab is highlighted. */
	static void assertTab(MainActivity activity, int selected) {
		for (int tab : TABS) {
			// getCreatedFromResId gives the drawable resource the background was loaded from, so
			// the check compares resource ids, not pixels.
			int background = shadowOf(activity.findViewById(tab).getBackground()).getCreatedFromResId();
			assertEquals(tab == selected ? R.drawable.titile_check : R.drawable.titile_check_none, background);
		}
	}

	@Test
	public void startShowsHomeMakesFoldersAndClearsTheNotification() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting a notification before start lets the test see that the activity cancels it.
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

	@Test
	public void eachTabTapShowsItsScreenAgainAndAgain() throws Exception {
		MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
		// Index 0 is null because the home screen lives in content_home, which the loop checks
		// instead.
		Class<?>[] screens = { null, VideoFragment.class, PhotoFragment.class, MenuFragment.class, DownloadFragment.class };
		for (int round = 0; round < 2; round++) {
			// Walks the tabs from last to first, twice, so every tab is entered from another tab
			// and home is entered again after the first round.
			for (int i = TABS.length - 1; i >= 0; i--) {
				activity.findViewById(TABS[i]).performClick();
				settle();
				assertTab(activity, TABS[i]);
				assertEquals(i == 0 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.content_home).getVisibility());
				if (i > 0) {
					assertEquals(View.VISIBLE, activity.findViewById(R.id.content_other).getVisibility());
					assertEquals(screens[i], activity.mFragmentManager.findFragmentById(R.id.content_other).getClass());
				}
			}
		}
	}

	@Test
	public void videoTabPlaysATappedVideoAndPhotoTabShowsThePictures() throws Exception {
		MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
		// The files are created after start but before the tab taps, because each list reads its
		// folder when its fragment is created.
		new File(Common.getVideoDir(activity) + "clip.mp4").createNewFile();
		new File(Common.getPhotoDir(activity) + "a.png").createNewFile();

		activity.findViewById(R.id.layout_video).performClick();
		settle();
		ListView videos = ((ListFragment) activity.mFragmentManager.findFragmentById(R.id.content_other)).getListView();
		assertEquals("clip.mp4", videos.getItemAtPosition(0));
		// A null view is accepted here; the list passes the click on to the fragment's
		// onListItemClick.
		videos.performItemClick(null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof VideoDialog && dialog.isShowing());
		// The VideoView is the only child of the dialog's content frame, because VideoDialog sets
		// it as the content view.
		VideoView video = (VideoView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(Common.getVideoDir(activity) + "clip.mp4", shadowOf(video).getVideoPath());
		// START is recorded because VideoDialog calls start() in its constructor.
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

		activity.findViewById(R.id.layout_photo).performClick();
		settle();
		assertEquals(new File(Common.getPhotoDir(activity) + "a.png"), photoList(activity).getItemAtPosition(0));
	}

	/**
	 * The Photo tab must be open when this is called, or the cast fails.
	 */
	static ListView photoList(MainActivity activity) {
		return ((PhotoFragment) activity.mFragmentManager.findFragmentById(R.id.content_other)).getListView();
	}

	@Test
	public void menuRateOpensTheStorePageOnceRated() throws Exception {
		MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
		activity.findViewById(R.id.layout_menu).performClick();
		settle();
		ListView menu = ((MenuFragment) activity.mFragmentManager.findFragmentById(R.id.content_other)).getListView();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);

		// Later is tapped first: it must leave no flag and start no activity, so the store check
		// below sees only the intent from the positive button.
		menu.performItemClick(null, 0, 0);
		AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
		rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(rate.isShowing() || sp.getBoolean("rate_complete", false));
		assertNull(shadowOf(activity).getNextStartedActivity());

		menu.performItemClick(null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.ne.facebookphoto", store.getDataString());
		assertTrue(sp.getBoolean("rate_complete", false));
	}

	/** Answers the DATA column as the device's media store does. */
	public static class Photos extends ContentProvider {
		/**
		 * The test sets this before sharing; it is static because Robolectric creates the provider
		 * instance.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public boolean onCreate() { return true; }
		@Override
		public String getType(Uri uri) { return null; }
		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	static MainActivity share(Uri uri) throws Exception {
		// ACTION_SEND with an image type and EXTRA_STREAM is how another app shares a picture.
		return start(new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri));
	}

	@Test
	public void sharedPhotoIsCopiedIntoThePhotoFolderAndShown() throws Exception {
		File shared = File.createTempFile("shared", ".jpg");
		Files.write(shared.toPath(), new byte[] { 1, 2, 3 });
		Photos.path = shared.getPath();
		Robolectric.setupContentProvider(Photos.class, "photos");

		// The same file is shared once by a file: URI and once by a content: URI through Photos,
		// and both must be copied the same way.
		for (Uri uri : new Uri[] { Uri.fromFile(shared), Uri.parse("content://photos/1") }) {
			MainActivity activity = share(uri);
			assertTab(activity, R.id.layout_photo);
			File copy = (File) photoList(activity).getItemAtPosition(0);
			// The copy gets a name of digits plus .jpg, not the source file's name.
			assertTrue(copy.getName().matches("\\d+\\.jpg"));
			assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(copy.toPath()));
			List<Intent> broadcasts = shadowOf(activity).getBroadcastIntents();
			// Only the last broadcast is checked: it must ask the media scanner to index the copy.
			Intent scan = broadcasts.get(broadcasts.size() - 1);
			assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
			assertEquals("file://" + copy.getPath(), scan.getDataString());
			// Deleting the copy keeps the second round's list at one file, so position 0 is that
			// round's copy.
			copy.delete();
		}
	}

	@Test
	public void appDataFilesAndBadUrisAreNotCopiedButOpenThePhotoTab() throws Exception {
		File own = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "own.jpg");
		own.createNewFile();
		// A file inside the app's data folder, a missing file and a null stream each open the
		// Photo tab with nothing copied.
		for (Uri uri : new Uri[] { Uri.fromFile(own), Uri.fromFile(new File("/missing.jpg")), null }) {
			MainActivity activity = share(uri);
			assertTab(activity, R.id.layout_photo);
			assertEquals(0, photoList(activity).getCount());
		}
	}

	@Test
	public void notificationTapOpensTheVideoTab() throws Exception {
		// The intent carries frag_video, as a tap on the download notification does, and must open
		// the Video tab directly.
		MainActivity activity = start(new Intent(Intent.ACTION_MAIN).putExtra("frag_video", true));
		assertTab(activity, R.id.layout_video);
		assertTrue(activity.mFragmentManager.findFragmentById(R.id.content_other) instanceof VideoFragment);
	}

	/**
	 * 3000 zero bytes, served for every path except /missing; downloaded files are compared
	 * against it byte for byte.
	 */
	static final byte[] VIDEO = new byte[3000];
	/**
	 * Static, so the server is started once and later tests reuse its base address.
	 */
	static String server;
	/**
	 * AsyncTasks queue here and do not run until runAll, so a download stays DOWNLOADING until
	 * runDownloads.
	 */
	PausedExecutorService executor = new PausedExecutorService();

	/** Starts each test with no tab loading, no download queued and a local server: 3000 bytes at every path but /missing. */
	@Before
	public void reset() throws Exception {
		// Common and DownManager keep static state, which would otherwise carry a loading flag or
		// queued items from one test into the next.
		Common.NOW_LOADING = false;
		DownManager.getItems().clear();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		if (server == null) {
			// Port 0 lets the system pick a free port; the base URL is built from the port
			// actually bound.
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			http.createContext("/", exchange -> {
				boolean found = !exchange.getRequestURI().getPath().equals("/missing");
				// A length of -1 sends the 404 with no body; the 200 declares exactly 3000 bytes.
				exchange.sendResponseHeaders(found ? 200 : 404, found ? VIDEO.length : -1);
				exchange.getResponseBody().write(found ? VIDEO : new byte[0]);
				exchange.close();
			});
			http.start();
			server = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		}
	}

	/** Opens the link with the app, types the name and taps Download. */
	static MainActivity download(String path, String name) throws Exception {
		// Opening a link with ACTION_VIEW makes the activity show its save dialog, whose name
		// field and Download button are used below.
		MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse(server + path)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt_save)).setText(name);
		dialog.findViewById(R.id.layout_download).performClick();
		settle();
		return activity;
	}

	/**
	 * Each round runs the queued download tasks and then settles, so a task queued when an earlier
	 * one ends runs in the next round; three rounds cover the two-item queues used here.
	 */
	void runDownloads() throws Exception {
		for (int i = 0; i < 3; i++) {
			executor.runAll();
			settle();
		}
	}

	static Notification notification() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Returns the notification currently posted under NOTI_ID, which the downloads keep
		// updating.
		return shadowOf(nm).getNotification(Common.NOTI_ID);
	}

	static String downloadRow(MainActivity activity, int row) {
		ListView list = ((DownloadFragment) activity.mFragmentManager.findFragmentById(R.id.content_other)).getListView();
		// Builds the row through the adapter directly, so it reads correctly whether or not the
		// list has been laid out.
		return ((TextView) list.getAdapter().getView(row, null, list)).getText().toString();
	}

	@Test
	public void linksDownloadOneAtATimeUnderTheirNamesThenShowTheVideoTab() throws Exception {
		// The first link starts at once and sets the downloading icon; the second, given an empty
		// name, waits in the queue.
		download("a", "first");
		assertEquals(R.drawable.icon_download, notification().icon);
		MainActivity activity = download("b", "");
		assertTab(activity, R.id.layout_download);
		// The typed name gets .mp4 appended, and the row still reads downloading because the
		// executor has run nothing yet.
		assertEquals("first.mp4 - downloading", downloadRow(activity, 0));
		String second = DownManager.getItems().get(1).getName();
		// An empty name is replaced by VID_ plus digits and .mp4.
		assertTrue(second.matches("VID_\\d+\\.mp4"));

		runDownloads();
		for (String name : new String[] { "first.mp4", second }) {
			assertArrayEquals(VIDEO, Files.readAllBytes(new File(Common.getVideoDir(activity) + name).toPath()));
		}
		// Once both finish, the notification shows the complete icon and the name of the last
		// file.
		assertEquals(R.drawable.icon_download_complete, notification().icon);
		assertEquals(second, notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		List<Intent> broadcasts = shadowOf(activity).getBroadcastIntents();
		// The last broadcast asks the media scanner to index the second file.
		assertEquals("file://" + Common.getVideoDir(activity) + second, broadcasts.get(broadcasts.size() - 1).getDataString());
		// A completed download switches the screen to the Video tab.
		assertTab(activity, R.id.layout_video);
	}

	@Test
	public void cancelQueuesNothingAndAFailedDownloadLeavesNoFile() throws Exception {
		start(new Intent(Intent.ACTION_VIEW, Uri.parse(server + "a")));
		// Cancel closes the dialog without adding an item.
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_cancel).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(DownManager.getItems().isEmpty());

		// The /missing path answers 404, so this download fails.
		MainActivity activity = download("missing", "lost");
		runDownloads();
		assertEquals(R.drawable.icon_fail, notification().icon);
		// No partial file may remain after a failure.
		assertFalse(new File(Common.getVideoDir(activity) + "lost.mp4").exists());
		assertEquals("lost.mp4 - failed", downloadRow(activity, 0));
	}

	@Test
	public void tappingTheRunningDownloadStopsIt() throws Exception {
		MainActivity activity = download("a", "stopped");
		ListView list = ((DownloadFragment) activity.mFragmentManager.findFragmentById(R.id.content_other)).getListView();
		// Tapping row 0, the running download, calls DownManager.stop, and the down_cancel toast
		// must appear.
		list.performItemClick(null, 0, 0);
		settle();
		assertEquals(activity.getString(R.string.down_cancel), ShadowToast.getTextOfLatestToast());

		// The stop only shows its effect once the paused task runs: no file, the fail icon and a
		// failed row.
		runDownloads();
		assertFalse(new File(Common.getVideoDir(activity) + "stopped.mp4").exists());
		assertEquals(R.drawable.icon_fail, notification().icon);
		assertEquals("stopped.mp4 - failed", downloadRow(activity, 0));
	}

	@Test
	public void everyFifthDownloadAsksForARatingUntilRated() throws Exception {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// A stored count of 4 makes this download the fifth, which asks for a rating.
		sp.edit().putInt("download", 4).commit();
		download("a", "fifth");
		assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);

		// A count of 9 makes the next download the tenth, but rate_complete set to true suppresses
		// the question.
		sp.edit().putInt("download", 9).putBoolean("rate_complete", true).commit();
		download("b", "tenth");
		assertFalse(ShadowDialog.getLatestDialog() instanceof RateDialog);
		// Runs the queued tasks so both downloads finish within this test.
		runDownloads();
	}
}
