/*
 * Runs a five-tab screen and turns incoming intents into downloads or saved photos. Tab clicks
 * store the chosen tab in the static SELECTMODE, and uiChange posts to mHandler, which restyles
 * the tabs and swaps the fragment in the shared container on the UI thread. In init, a data URI
 * opens a save dialog that queues a DownItem with DownManager. A shared stream is copied into the
 * photo directory. DownloadFileAsync streams a URL into the video directory under filename, polls
 * the static isStop flag, and ends by posting a complete or fail notification and calling
 * DownManager.downloadEnd.
 */
package com.ne.facebookphoto;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ne.facebookphoto.common.Common;
import com.ne.facebookphoto.common.FileChecker;
import com.ne.facebookphoto.common.RateDialog;
import com.ne.facebookphoto.common.VideoDialog;
import com.ne.facebookphoto.data.PostItem;
import com.ne.facebookphoto.download.DownItem;
import com.ne.facebookphoto.download.DownManager;
import com.ne.facebookphoto.fragment.DownloadFragment;
import com.ne.facebookphoto.fragment.HomeFragment;
import com.ne.facebookphoto.fragment.MenuFragment;
import com.ne.facebookphoto.fragment.PhotoFragment;
import com.ne.facebookphoto.fragment.VideoFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class MainActivity extends FragmentActivity {
	DownloadFileAsync downloadAync;

	public FragmentManager mFragmentManager;

	RelativeLayout tabHome;
	RelativeLayout tabVideo;
	RelativeLayout tabPhoto;
	RelativeLayout tabMenu;
	RelativeLayout tabDownload;

	private AdView adView;

	SharedPreferences sp;
	Editor ed;

	/**
	 * URI taken from the launching intent: the data URI for a video download, or EXTRA_STREAM for
	 * a shared photo.
	 */
	Uri URI;
	/**
	 * Defaults to "VID_" plus the current millis plus ".mp4". A name typed in the dialog replaces
	 * it, so "clip" becomes "clip.mp4". The download task uses it for the output path and the
	 * notifications use it as their text.
	 */
	public String filename;

	/**
	 * frameHome holds the HomeFragment that init adds once, and frameOther holds the fragment that
	 * each of the other tabs replaces.
	 */
	FrameLayout frameHome;
	FrameLayout frameOther;
	FrameLayout frameTv;

	/**
	 * Written by DownloadFileAsync in the background and read in onPostExecute to choose between
	 * the complete and fail notifications.
	 */
	boolean isComplete;

	boolean IS_TV_LOAD_COMPLETE = false;

	/**
	 * Created with the no-argument Handler on the thread that builds the activity, so
	 * handleMessage runs there. It ignores the message and reads SELECTMODE only when the message
	 * is handled.
	 */
	Handler mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg)
	    {
	    	try {
	    		// Only the HOME branch clears this flag in this file. After any other tab is
	    		// shown, the click handlers still update SELECTMODE but skip uiChange while the
	    		// flag stays true.
	    		Common.NOW_LOADING = true;
	    		
	    		if (SELECTMODE == HOME) {
					tabHome.setBackgroundResource(R.drawable.titile_check);
					tabVideo.setBackgroundResource(R.drawable.titile_check_none);
					tabPhoto.setBackgroundResource(R.drawable.titile_check_none);
					tabMenu.setBackgroundResource(R.drawable.titile_check_none);
					tabDownload.setBackgroundResource(R.drawable.titile_check_none);
					
					frameHome.setVisibility(View.VISIBLE);
					frameOther.setVisibility(View.GONE);					
					frameTv.setVisibility(View.GONE);
					
					Common.NOW_LOADING = false;
				}else if (SELECTMODE == VIDEO) {
					tabHome.setBackgroundResource(R.drawable.titile_check_none);
					tabVideo.setBackgroundResource(R.drawable.titile_check);
					tabPhoto.setBackgroundResource(R.drawable.titile_check_none);
					tabMenu.setBackgroundResource(R.drawable.titile_check_none);
					tabDownload.setBackgroundResource(R.drawable.titile_check_none);	
					
					// commitAllowingStateLoss avoids the IllegalStateException a plain commit
					// throws once the activity's state has been saved.
					mFragmentManager.beginTransaction().replace(R.id.content_other, new VideoFragment()).commitAllowingStateLoss();
					
					frameHome.setVisibility(View.GONE);
					frameOther.setVisibility(View.VISIBLE);					
					frameTv.setVisibility(View.GONE);
				}else if (SELECTMODE == PHOTO) {
					tabHome.setBackgroundResource(R.drawable.titile_check_none);
					tabVideo.setBackgroundResource(R.drawable.titile_check_none);
					tabPhoto.setBackgroundResource(R.drawable.titile_check);
					tabMenu.setBackgroundResource(R.drawable.titile_check_none);
					tabDownload.setBackgroundResource(R.drawable.titile_check_none);				
					
					mFragmentManager.beginTransaction().replace(R.id.content_other, new PhotoFragment()).commitAllowingStateLoss();
					
					frameHome.setVisibility(View.GONE);
					frameOther.setVisibility(View.VISIBLE);					
					frameTv.setVisibility(View.GONE);
				}else if (SELECTMODE == MENU) {
					tabHome.setBackgroundResource(R.drawable.titile_check_none);
					tabVideo.setBackgroundResource(R.drawable.titile_check_none);
					tabPhoto.setBackgroundResource(R.drawable.titile_check_none);
					tabMenu.setBackgroundResource(R.drawable.titile_check);
					tabDownload.setBackgroundResource(R.drawable.titile_check_none);	
					
					frameHome.setVisibility(View.GONE);
					frameOther.setVisibility(View.GONE);					
					// frameTv is shown and then hidden again below, so the net result is that only
					// frameOther is visible with the MenuFragment in it.
					frameTv.setVisibility(View.VISIBLE);
					
					mFragmentManager.beginTransaction().replace(R.id.content_other, new MenuFragment()).commitAllowingStateLoss();
									
					frameOther.setVisibility(View.VISIBLE);	
					frameTv.setVisibility(View.GONE);
				}else{
					tabHome.setBackgroundResource(R.drawable.titile_check_none);
					tabVideo.setBackgroundResource(R.drawable.titile_check_none);
					tabPhoto.setBackgroundResource(R.drawable.titile_check_none);
					tabMenu.setBackgroundResource(R.drawable.titile_check_none);
					tabDownload.setBackgroundResource(R.drawable.titile_check);	
					
					frameHome.setVisibility(View.GONE);
					frameOther.setVisibility(View.GONE);					
					frameTv.setVisibility(View.VISIBLE);
					
					mFragmentManager.beginTransaction().replace(R.id.content_other, new DownloadFragment()).commitAllowingStateLoss();
									
					frameOther.setVisibility(View.VISIBLE);	
					frameTv.setVisibility(View.GONE);
				}
    		}catch (Exception e) {
			}
	    }
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.activity_main);
        
        initAds();

        // Runs before init, which may queue a DownItem straight away.
        DownManager.init(this);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
		ed = sp.edit();

		FileChecker.createDircetories(this);

		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses the same id as the start, complete and fail notifications, so opening the activity
		// clears any download notification.
		nm.cancel(Common.NOTI_ID);
        init();
    }
    
    protected void initAds(){
    	layoutAds = (LinearLayout)findViewById(R.id.layout_ads);

		// Builds a banner that is appended to the ad container and then sent a fresh AdRequest.
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");	

		layoutAds.addView(adView);
		
		adView.loadAd(new AdRequest());  		
	}

    @Override
    protected void onDestroy() {
    	// Destroying the AdView stops its loading and frees it along with the activity.
    	if (adView != null){
    		adView.removeAllViews();
    	    adView.destroy();    	    	
    	}
    	
    	super.onDestroy();
    }
    
    void init(){
    	// Three launch cases: a data URI starts the download dialog, extras pick the video or
    	// photo tab, and anything else shows home.
    	if (getIntent().getData() != null) {
    		SELECTMODE = DOWNLOAD;
    		
    		URI = getIntent().getData();
    		filename = "VID_" + System.currentTimeMillis() + ".mp4";
    		try{
    			final Dialog dlg = new Dialog(this);
    			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
    			dlg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    			
    			RelativeLayout layout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.dialog_download, null);
    			final EditText edt = (EditText)layout.findViewById(R.id.edt_save);
    			edt.setHint(filename);
    			RelativeLayout layoutCancel = (RelativeLayout)layout.findViewById(R.id.layout_cancel);
    			RelativeLayout layoutDownload = (RelativeLayout)layout.findViewById(R.id.layout_download);
    			
    			dlg.setContentView(layout);
    			layoutCancel.setOnClickListener(new OnClickListener() {					
    				@Override
    				public void onClick(View v) {
    					dlg.dismiss();
    				}
    			});
    			layoutDownload.setOnClickListener(new OnClickListener() {					
    				@Override
    				public void onClick(View v) {
    					DownItem item = new DownItem();
    					// An empty field keeps the default hinted name. Otherwise ".mp4" is
    					// appended to whatever was typed.
    					if (!edt.getText().toString().equals("")) {							
    						filename = edt.getText().toString() + ".mp4";
    					}
				    	item.setType("video");
    			    	item.setName(filename);
    					item.setURL(URI.toString());
    					item.setStatus(DownManager.WAIT);
    					
    					DownManager.addItem(item);
    			        DownManager.requestDownload();
    			        
    			    	// A persisted count of downloads started from this dialog. Unless
    			    	// rate_complete is set, the rate dialog appears at counts 5, 10, 15 and so
    			    	// on.
    			    	int downCount = sp.getInt("download", 0);
    			    	++downCount;
    			    	
    			    	boolean alerdyRate = sp.getBoolean("rate_complete", false);    			    	 
    			    	
    			    	ed.putInt("download", downCount);
    			        ed.commit();

    			        // Ask for a rating every fifth download until the user has rated
    			    	if (!alerdyRate) {
    			    		if (downCount % 5 == 0) {
    							RateDialog rateDlg = new RateDialog(MainActivity.this);
    							rateDlg.show();
    						}
    					}
    					
    					dlg.dismiss();
    					
    					// SELECTMODE is already DOWNLOAD, so this redraws the download tab after
    					// the item is queued.
    					uiChange();
    				}
    			});
    			dlg.show();
    		}catch (Exception e) {
    			// If building or showing the dialog throws, the URI is queued at once under the
    			// default name, without the video type.
    			DownItem item = new DownItem();
    	    	item.setName(filename);
    			item.setURL(URI.toString());
    			item.setStatus(DownManager.WAIT);
    			
    			DownManager.addItem(item);
    	        DownManager.requestDownload();
			}    		
		}else if(getIntent().getExtras() != null){    			
			// The notification intents set frag_video to true, so tapping one in a new instance
			// opens the video tab. Extras without it are treated as a shared image.
			if (getIntent().getExtras().getBoolean("frag_video")) {
				SELECTMODE = VIDEO;
			}else{
				SELECTMODE = PHOTO;
				
				URI = getIntent().getExtras().getParcelable(Intent.EXTRA_STREAM);
				
	        	try{          	
	        		File file;
	            	// A file URI already holds a path. Any other scheme is resolved through the
	            	// MediaStore DATA column.
	            	if (URI.getScheme().equals("file")) {
	            		file = new File(URI.getPath());
					}else{
						file = new File(getRealPathFromURI(URI));
					}
	            	
	            	// Only files outside the app's data directory are copied. The copy is named
	            	// with the current millis and the source extension, for example "123.jpg", and
	            	// a media scan is broadcast so the gallery picks it up.
	            	if (!isInAppDataDir(file)) {
	    				String downloadPhotoName = System.currentTimeMillis() + "." + getExtension(file.getName());
	    					
	    				copyFile(file, Common.getPhotoDir(this) + downloadPhotoName);  
	        			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Common.getPhotoDir(this) + downloadPhotoName)));        		
	            	}
					
	            } catch (Exception e) {}  	
			}
		}else{
			SELECTMODE = HOME;
		}
    	
    	// Views are bound only after the mode is chosen. This works because the dialog clicks and
    	// the handler message both run later, after init returns.
    	frameOther = (FrameLayout)findViewById(R.id.content_other);
    	frameHome = (FrameLayout)findViewById(R.id.content_home);
    	frameTv = (FrameLayout)findViewById(R.id.content_tv);
    	
    	tabHome = (RelativeLayout)findViewById(R.id.layout_home);
    	tabVideo = (RelativeLayout)findViewById(R.id.layout_video);
    	tabPhoto = (RelativeLayout)findViewById(R.id.layout_photo);
    	tabMenu = (RelativeLayout)findViewById(R.id.layout_menu);
    	tabDownload = (RelativeLayout)findViewById(R.id.layout_download);
    	
    	mFragmentManager = getSupportFragmentManager();    	
    	HomeFragment homeFragment = new HomeFragment(); 
    	// The home fragment is always placed, whatever the mode, so frameHome is ready when the
    	// home tab is shown.
    	mFragmentManager.beginTransaction().replace(R.id.content_home, homeFragment).commitAllowingStateLoss();
    	
    	uiChange();
    }
    
    public void switchVideoAfterDownload(){
    	// Public entry for other components to jump to the video tab. Like the tab clicks, it only
    	// redraws when NOW_LOADING is false.
    	SELECTMODE = VIDEO;    
    	
		if (!Common.NOW_LOADING) {
			uiChange();
		}
    }    
    
    /**
     * mHandler compares SELECTMODE against these values. Any other value falls through to the
     * download branch.
     */
    public static final int HOME = 0;
    public static final int VIDEO = 2;
    public static final int PHOTO = 3;
    public static final int DOWNLOAD = 4;
    public static final int MENU = 5;
        
    /**
     * Static, so the selected tab is shared by every instance of the activity in the process and
     * outlives a recreated activity.
     */
    public static int SELECTMODE = HOME;
    
    private LinearLayout layoutAds;
    
    /**
     * The public void method taking a View matches the signature that a layout android:onClick
     * attribute requires. The other tab handlers follow the same pattern.
     */
    public void clickEventHome(View v){
    	SELECTMODE = HOME;
    	
		if (!Common.NOW_LOADING) {
			uiChange();
		}
    }
    
    public void clickEventVideo(View v){
    	SELECTMODE = VIDEO;
    	
		if (!Common.NOW_LOADING) {
			uiChange();
		}
    }
    
    public void clickEventPhoto(View v){
    	SELECTMODE = PHOTO;
    	
    	if (!Common.NOW_LOADING) {
    		uiChange();
    	}
    }
    
    public void clickEventMenu(View v){
    	SELECTMODE = MENU;
    	
    	if (!Common.NOW_LOADING) {
			uiChange();
		}
    }
    
    public void clickEventDownload(View v){
    	SELECTMODE = DOWNLOAD;
    	
    	if (!Common.NOW_LOADING) {
			uiChange();
		}
    }
    
    /**
     * Sends from a new thread, so the update is queued on mHandler's thread and runs after the
     * current callback returns, never inside it.
     */
    void uiChange(){
    	Thread thread = new Thread(new Runnable() {
    		
    		@Override
    		public void run() {
    			mHandler.sendEmptyMessage(0);
    		}
    	});

    	thread.start();
    }

    public void videoDailogShow(PostItem item){
    	VideoDialog dlg = new VideoDialog(this, item);
    	dlg.show();
    }
    

    
	/**
	 * Takes the source URL as its first argument and writes to the video directory under the
	 * activity's current filename, so filename must be set before execute.
	 */
	public class DownloadFileAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try {
				startNotification();
			} catch (Exception e) {
			}

			// Reset per run. isComplete starts true; a stop or the catch below clears it.
			isStop = false;
			isComplete = true;
		}

		@Override
		protected String doInBackground(String... aurl) {
			InputStream input = null;
			OutputStream output = null;
			try{
				URL url = new URL(aurl[0]);
				URLConnection connection = url.openConnection();
				
				connection.connect();
				// Content length reported by the server, used only as the divisor for the progress
				// percent. For example, 512000 of 1024000 bytes gives 50.
				int fileLength = connection.getContentLength();
		
				// download the file
				input = new BufferedInputStream(url.openStream());
				output = new FileOutputStream(Common.getVideoDir(MainActivity.this) + filename);
		
				byte data[] = new byte[1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					onProgressUpdate((int) (100L * total / fileLength));
					output.write(data, 0, count);
					
					// Checked after each chunk of at most 1024 bytes is written. A stop deletes
					// the partial file on a separate thread and marks the run incomplete.
					if (isStop) {
						final File f = new File(Common.getVideoDir(MainActivity.this) + filename);
						
						if (f.exists()) {
							Thread t = new Thread(new Runnable() {								
								@Override
								public void run() {
									f.delete();									
								}
							});
							
							t.start();						
						}
						isComplete = false;
						break;
					}
				}
		
				output.flush();
				output.close();
				input.close();
			}catch (Exception e) {		
				// Any failure closes both streams, removes the partial file and selects the fail notification.
				try {
					if (output != null) output.close();
				} catch (Exception e2) {}
				try {
					if (input != null) input.close();
				} catch (Exception e2) {}
				final File f = new File(Common.getVideoDir(MainActivity.this) + filename);
				
				if (f.exists()) {
					Thread t = new Thread(new Runnable() {								
						@Override
						public void run() {
							f.delete();									
						}
					});
					
					t.start();
				}
				
				isComplete = false;
			}
			
			return null;
		}

		protected void onProgressUpdate(int progress) {
		}

		@Override
		protected void onPostExecute(String unused) {
			if (isComplete) {
				try {
					endNotification();
				} catch (Exception e) {
				}
			}else{
				try {
					failNotification();
				} catch (Exception e) {}
			}
			
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Common.getVideoDir(MainActivity.this) + filename)));
			uiChange();
			DownManager.downloadEnd(isComplete);
		}
		
		/**
		 * Shows the cancel toast on whatever message it receives. It is bound to the thread that
		 * constructs the task.
		 */
		public Handler cancelHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Toast.makeText(MainActivity.this, getResources().getString(R.string.down_cancel), Toast.LENGTH_SHORT).show();
			}
		};
	}
	
	/**
	 * All three notification methods post under Common.NOTI_ID, so each replaces the previous one.
	 * Their CLEAR_TOP | SINGLE_TOP intent reuses an instance already on top instead of creating a
	 * new one.
	 */
	public void startNotification() {
	    // Set the icon, scrolling text and timestamp
		int icon = R.drawable.icon_download;
		CharSequence tickerText = getResources().getString(R.string.noti_start_download);
		long when = System.currentTimeMillis();
		
		Notification notificationMsg = new Notification(icon, tickerText, when);
		
		Intent sendIntent = new Intent(this, MainActivity.class)
		.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		sendIntent.putExtra("frag_video", true);
		
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, sendIntent, 0);
		NotificationManager notiManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		notificationMsg.setLatestEventInfo(this, tickerText, filename, pendingIntent);
		notiManager.notify(Common.NOTI_ID, notificationMsg);
	}

	public void endNotification() {
	    // Set the icon, scrolling text and timestamp
		int icon = R.drawable.icon_download_complete;
		CharSequence tickerText = getResources().getString(R.string.noti_download_complete);
		long when = System.currentTimeMillis();
		Notification notificationMsg = new Notification(icon, tickerText, when);
		
		Intent sendIntent = new Intent(this, MainActivity.class)
		.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		sendIntent.putExtra("frag_video", true);
		
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, sendIntent, 0);
		NotificationManager notiManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		notificationMsg.setLatestEventInfo(this, tickerText, filename, pendingIntent);
		notiManager.notify(Common.NOTI_ID, notificationMsg);
	}
	
	public void failNotification() {
	    // Set the icon, scrolling text and timestamp
		int icon = R.drawable.icon_fail;		
		CharSequence tickerText = getResources().getString(R.string.noti_download_fail);
		long when = System.currentTimeMillis();
		Notification notificationMsg = new Notification(icon, tickerText, when);
		
		Intent sendIntent = new Intent(this, MainActivity.class)
		.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		sendIntent.putExtra("frag_video", true);
		
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, sendIntent, 0);
		NotificationManager notiManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		notificationMsg.setLatestEventInfo(this, tickerText, filename, pendingIntent);
		notiManager.notify(Common.NOTI_ID, notificationMsg);
	}
	
	/**
	 * Cleared in onPreExecute and polled by the copy loop. Because it is static, any code can stop
	 * the running download by setting it.
	 */
	public static boolean isStop = false;

	// Instance state is intentionally not saved
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		return super.onKeyDown(keyCode, event);		
	}
	
	/**
	 * Returns false when the source is null or missing. Otherwise it streams 1024-byte chunks into
	 * save_file, creating or overwriting it.
	 */
	private boolean copyFile(File file , String save_file) {
		boolean result;
	    if(file!=null&&file.exists()){
	        FileInputStream fis = null;
	        FileOutputStream newfos = null;
	        try {
	            fis = new FileInputStream(file);
	            newfos = new FileOutputStream(save_file);
	            int readcount=0;
	            byte[] buffer = new byte[1024];

	            while((readcount = fis.read(buffer,0,1024))!= -1){
	                newfos.write(buffer,0,readcount);
	            }
	            newfos.close();
	            fis.close();
	            result = true;
	        }catch(Exception ex){
	           ex.printStackTrace();
	           try {
	               if (newfos != null) newfos.close();
	           } catch (Exception e) {}
	           try {
	               if (fis != null) fis.close();
	           } catch (Exception e) {}
	           result = true;
	        }
	    }else{
	        result = false;
	    }
	    return result;
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. Adding the separator stops
	 * "/x/app2" from matching a data directory of "/x/app". IOException propagates to init's
	 * catch.
	 */
	private boolean isInAppDataDir(File file) throws IOException {
		String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
	}
	
	/**
	 * Returns the text after the last dot, so "photo.jpg" gives "jpg". With no dot, lastIndexOf
	 * gives -1 and the whole name is returned.
	 */
	private String getExtension(String fileStr){
	     return fileStr.substring(fileStr.lastIndexOf(".")+1,		     fileStr.length());
	}
	
	/**
	 * Queries only the DATA column and reads it from the first row, giving the file path behind a
	 * content URI.
	 */
	public String getRealPathFromURI(Uri contentUri) {
	    String[] proj = { MediaStore.Images.Media.DATA };
	    Cursor cursor = managedQuery(contentUri, proj, null, null, null);
	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    cursor.moveToFirst();
	    return cursor.getString(column_index);
	}
}
