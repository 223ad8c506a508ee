/*
 * Shows the start screen: a list offering to load or add sources, plus an ad banner, backed by a
 * bound TaskManagerService. Choosing a menu entry either launches AddSourceActivity or replaces
 * the list adapter with one built from the service's sources. The storage directory comes from
 * shared preferences and is created if missing. The activity also owns a progress dialog that list
 * adapters reach through showProgressDialog, updateProcessDialog and getProgressDialog, and the
 * service is bound in onCreate and unbound in onDestroy.
 */
package com.welrotor.quagmire2.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.welrotor.quagmire2.QuagmireArrayAdapter;
import com.welrotor.quagmire2.R;
import com.welrotor.quagmire2.Source;
import com.welrotor.quagmire2.StartArrayAdapter;
import com.welrotor.quagmire2.TaskManagerService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	
	private ListView lv;
	private QuagmireArrayAdapter qaa;
	private StartArrayAdapter saa;
	/**
	 * The entries are used both as menu titles and as the strings myPopupMaker compares against,
	 * so changing one text changes the dispatch.
	 */
	public static final String[] menuOpts = {"Load Sources", "Add Source"};
	private static final String PREFS_FILE = "MediaGrabberPrefs";
	/**
	 * Static, so the value read from preferences in onCreate is shared by every instance and
	 * returned by getFileDir.
	 */
	private static String fileDir = Environment.getExternalStorageDirectory().getPath() + "/MediaGrabberFiles/";
	private ProgressDialog pd;
	private AdView adView;
	
	private TaskManagerService s;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Bind Task Service
        bindService(new Intent(this, TaskManagerService.class), mConnection, Context.BIND_AUTO_CREATE);
		
		SharedPreferences settings = getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		// The stored "FILEDIR" value wins; the current default is used only when nothing is
		// stored.
		fileDir = settings.getString("FILEDIR", fileDir);
		if (fileDir.equals(Environment.getExternalStorageDirectory().getPath() + "/MediaGrabberFiles/")){
			Toast.makeText(this, "Using default file storage directory", Toast.LENGTH_LONG).show();
		}
		File fd = new File(fileDir);
		// The return value of mkdirs is not checked, so a directory that cannot be created goes
		// unreported here.
		if (!fd.exists()){
			fd.mkdirs();
		}
		
		setContentView(R.layout.activity_main);
		lv = findViewById(R.id.listView1);
		
		List<String> saList = new ArrayList<String>();
		saList.add(menuOpts[0]);
		saList.add(menuOpts[1]);
		// Set our custom array adapter as the ListView's adapter.
	    saa = new StartArrayAdapter(this, R.layout.rowlayout, saList);
	    // Gives the adapter a reference back to this activity so its rows can call back into it.
	    saa.setAct(this);
	    lv.setAdapter(saa);
	    
	    // Look up the AdView as a resource and load a request.
	    adView = this.findViewById(R.id.adView1);
	    AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    	    .addTestDevice("YOUR_TEST_DEVICE_ID").build();
	    adView.loadAd(adRequest);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Each option title is added to the menu and given a listener that dispatches by its title
		// text.
		for (int index = 0; index < menuOpts.length; index++){
			menu.add(menuOpts[index]);
			menu.getItem(index).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
	            @Override
	            public boolean onMenuItemClick(MenuItem item) {
	                myPopupMaker(item.getTitle().toString());
	                /*
	                 * Return false so the event isn't consumed and
	                 * propagated to other handlers, if any
	                 */
	                return false;
	            }
	        });
		}
		return true;
	}
	
	private void myPopupMaker(String subStr) {
		// Titles not matching either option are ignored.
		if (subStr.equals("Add Source")){
			addSource();
		} else if (subStr.equals("Load Sources")){
			loadSources();
		}
	}
	
	public void addSource(){
    	Intent i = new Intent(this, AddSourceActivity.class);
    	// Request code 1 is not read back, because onActivityResult does nothing; the list is not
    	// refreshed after a source is added.
    	startActivityForResult(i, 1);
    }
	
	public void loadSources(){
		// Does nothing until the service has connected, since s is only set in onServiceConnected.
		if (s == null) {
			return;
		}
		List<Source> theList = s.getSources();
		// An empty result is replaced by a single placeholder row telling the user to add sources,
		// appended to the list returned by getSources.
		if (theList.size() == 0){
			Source aSrc = new Source();
			aSrc.setUrl("Add sources before using");
			aSrc.setFolder("");
			theList.add(aSrc);
		}
    	qaa = new QuagmireArrayAdapter(this, R.layout.rowlayout, theList);
    	qaa.setAct(this);
    	lv.setAdapter(qaa);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//Nothing
	}

	public String getFileDir(){
		return fileDir;
	}
	
	public void showProgressDialog() {
		pd = ProgressDialog.show(this, "Processor..", "Processing", true, false);
	}
	
	/**
	 * Must follow showProgressDialog, because pd is only assigned there.
	 */
	public void updateProcessDialog(String msg){
		pd.setMessage(msg);
	}
	
	public ProgressDialog getProgressDialog(Source src){
		// Pushes the changed source to the service before handing back the current dialog, which
		// may be null if showProgressDialog was never called. Without the service the change is
		// not stored.
		if (s != null) {
			s.updateSource(src);
		}
		return pd;
	}
	
	private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // Assumes the binder is the service's own MyBinder, which holds while binding to a
            // service in this same app.
            s = ((TaskManagerService.MyBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            s = null;
            Toast.makeText(MainActivity.this, "Disconnected", Toast.LENGTH_SHORT).show();
        }

    };              

	@Override
	public void onResume() {
		super.onResume();
	  // adView is assigned in onCreate, so the checks guard lifecycle calls made before then.
	  if (adView != null) {
	    adView.resume();
	  }
	}

	@Override
	public void onPause() {
		super.onPause();
	  if (adView != null) {
	    adView.pause();
	  }
	}

	@Override
	public void onDestroy() {
	  if (adView != null) {
	    // The ad is destroyed before unbinding; the bind from onCreate is released on every
	    // destroy.
	    adView.destroy();
	  }
	  unbindService(mConnection);
	  super.onDestroy();
	}
}
