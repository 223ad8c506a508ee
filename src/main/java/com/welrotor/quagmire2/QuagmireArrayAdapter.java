/*
 * Shows each Source as a list row with its URL and last update time. A tap on either text opens a
 * confirmation dialog, and Start shows MainActivity's progress dialog and launches a
 * ProcessorThread for that Source. setAct must be called before any row is tapped, since the
 * dialog's Start action uses the activity it stores.
 */
package com.welrotor.quagmire2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welrotor.quagmire2.activities.MainActivity;

import java.util.List;

public class QuagmireArrayAdapter extends ArrayAdapter<Source> {
  private Context context;
  private List<Source> srcs;
  private MainActivity ma;

  public QuagmireArrayAdapter(Context context, int textViewResourceId, List<Source> objects) {
    super(context, textViewResourceId, objects);
    this.context = context;
    this.srcs = objects;
  }
  
  public void setAct(MainActivity ma) {
	  this.ma = ma;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    // Recycled rows are reused as they are; only a fresh row is inflated from rowlayout.
    if (view == null) {
      LayoutInflater inflater =
          (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = inflater.inflate(R.layout.rowlayout, null);
    }

    Source source = srcs.get(position);
    if (source != null) {
      // A new listener is made on every bind, so a recycled row's texts point at the Source now
      // shown at this position rather than the one it held before.
      View.OnClickListener listener = new TaskOnClickListener(source);
      TextView titleText = view.findViewById(R.id.label);
      titleText.setOnClickListener(listener);
      titleText.setText(source.getUrl());
      TextView lastupdatedText = view.findViewById(R.id.label2);
      lastupdatedText.setOnClickListener(listener);
      // Shows the formatted time from getLastUpdated, which for a source never updated is the
      // epoch.
      lastupdatedText.setText(source.getLastUpdated());
    }
    return view;
  }

  class TaskOnClickListener implements View.OnClickListener {
    private Source task;
    private AlertDialog startAlert;

    public TaskOnClickListener(Source task) {
      this.task = task;
    }

    @Override
    public void onClick(View view) {
      startAlert = new AlertDialog.Builder(view.getContext()).create();
      startAlert.setTitle(task.getUrl());
      startAlert.setMessage("Get media for \n" + task.getUrl());
      startAlert.setButton("Start", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          Toast.makeText(context, "Sending request", Toast.LENGTH_LONG).show();
          ma.showProgressDialog();
          ProcessorThread processor = new ProcessorThread(task, ma);
          processor.start();

        }
      });
      startAlert.setButton2("Cancel", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

          startAlert.dismiss();

        }
      });
      startAlert.show();
    }
  }
}
