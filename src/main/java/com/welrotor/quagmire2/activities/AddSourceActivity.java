/*
 * Lets the user define a new source by entering a URL, a folder name, a regex and a checkbox
 * option, and hands them to a bound TaskManagerService. The activity binds in onCreate and unbinds
 * in onDestroy, and it keeps the service reference s only while connected. OK passes the four
 * values to the service and returns RESULT_OK. Cancel returns RESULT_CANCELED, and the third
 * button fills the folder field from the URL.
 */
package com.welrotor.quagmire2.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.welrotor.quagmire2.R;
import com.welrotor.quagmire2.TaskManagerService;

public class AddSourceActivity extends Activity implements View.OnClickListener {

	EditText folderField;
	EditText urlField;
	EditText regexField;
	Button okButton;
	Button cancelButton;
	Button quicknameButton;
	CheckBox sTxt;
	
	/**
	 * Set by onServiceConnected and cleared on disconnect; it stays null until the asynchronous
	 * bind finishes.
	 */
	private TaskManagerService s;
	
	/**
	 * Tracks the binding so onClick can tell whether the service is ready.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            s = ((TaskManagerService.MyBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            s = null;
            Toast.makeText(AddSourceActivity.this, "Disconnected", Toast.LENGTH_SHORT).show();
        }

    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_source);
		
		//Bind Task Service
        bindService(new Intent(this, TaskManagerService.class), mConnection, Context.BIND_AUTO_CREATE);
        
        // Views are looked up after setContentView, which must come first or findViewById finds
        // nothing.
        okButton = findViewById(R.id.button1);
        okButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.button2);
        cancelButton.setOnClickListener(this);
        quicknameButton = findViewById(R.id.button3);
        quicknameButton.setOnClickListener(this);
        urlField = findViewById(R.id.editText2);
        folderField = findViewById(R.id.editText1);
        regexField = findViewById(R.id.editText3);
        sTxt = findViewById(R.id.checkBox1);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button1){
			// Until the service connects, OK does nothing and the fields keep what was typed.
			if (s == null) {
				return;
			}
			//Make the Source
			s.addSource(urlField.getText().toString(), folderField.getText().toString(), regexField.getText().toString(), sTxt.isChecked());
			
			Intent returnIntent = new Intent();
			// The result intent carries no extras, so the caller learns only OK or cancelled.
			setResult(RESULT_OK,returnIntent);
			finish();
		} else if (v.getId() == R.id.button2){
			Intent returnIntent = new Intent();
			setResult(RESULT_CANCELED,returnIntent);
			finish();
		} else if (v.getId() == R.id.button3) {
			// Derive a folder name from the URL, dropping the scheme
			String url = urlField.getText().toString();
			String newbits;
			if (url.contains("//")) {
				// Each run of non-alphanumeric characters collapses to one underscore, which keeps
				// the folder name to letters, digits and underscores.
				newbits = url.substring(url.indexOf("//") + 2).replaceAll("[^A-Za-z0-9]+", "_");
			} else {
				newbits = url.replaceAll("[^A-Za-z0-9]+", "_");
			}
			folderField.setText(newbits);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.add_source, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Matches the bindService call in onCreate.
		unbindService(mConnection);
		super.onDestroy();
	}

}
