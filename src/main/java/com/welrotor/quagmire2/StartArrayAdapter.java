/*
 * Shows the start screen's menu labels as list rows and sends a tap on a label to the matching
 * MainActivity action. Dispatch compares the label text exactly, so only "Add Source" and "Load
 * Sources" do anything and any other label is inert. setAct must be called before a tap, since
 * both actions go through the stored activity.
 */
package com.welrotor.quagmire2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welrotor.quagmire2.activities.MainActivity;

import java.util.List;

public class StartArrayAdapter extends ArrayAdapter<String> {
  private Context context;
  private List<String> labels;
  private MainActivity ma;

  public StartArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
    super(context, textViewResourceId, objects);
    this.context = context;
    this.labels = objects;
  }

  public void setAct(MainActivity ma) {
    this.ma = ma;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    if (view == null) {
      LayoutInflater inflater =
          (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = inflater.inflate(R.layout.rowlayout, null);
    }

    String label = labels.get(position);
    if (label != null) {
      View.OnClickListener listener = new TaskOnClickListener(label);
      TextView titleText = view.findViewById(R.id.label);
      titleText.setOnClickListener(listener);
      titleText.setText(label);
      TextView lastupdatedText = view.findViewById(R.id.label2);
      lastupdatedText.setOnClickListener(listener);
      // The row layout's second text has no use here, so it is blanked; it still gets the listener
      // so a tap anywhere on the row acts on the label.
      lastupdatedText.setText("");
    }
    return view;
  }

  class TaskOnClickListener implements View.OnClickListener {
    private String label;

    public TaskOnClickListener(String label) {
      this.label = label;
    }

    @Override
    public void onClick(View view) {
      if (label.equals("Add Source")) {
        ma.addSource();
      } else if (label.equals("Load Sources")) {
        ma.loadSources();
      }
    }
  }
}
