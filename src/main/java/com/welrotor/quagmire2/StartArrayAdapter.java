package com.welrotor.quagmire2;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welrotor.quagmire2.activities.MainActivity;

import java.util.List;

/**
 * Start menu adapter; each row is a fixed command label and the second label is left blank.
 */
public class StartArrayAdapter extends ArrayAdapter<String> {
  private Context context;
  private List<String> srcs;
  private MainActivity ma;

  public StartArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
    super(context, textViewResourceId, objects);
    this.context = context;
    this.srcs = objects;
  }

  /**
   * Must be called before any row is tapped, because onClick dispatches through ma.
   */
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

    String source = srcs.get(position);
    if (source != null) {
      View.OnClickListener listener = new TaskOnClickListener(source);
      TextView titleText = view.findViewById(R.id.label);
      titleText.setOnClickListener(listener);
      titleText.setText(source);
      TextView lastupdatedText = view.findViewById(R.id.label2);
      lastupdatedText.setOnClickListener(listener);
      // Cleared explicitly because a recycled row view may still hold text from a previous
      // binding.
      lastupdatedText.setText("");
    }
    return view;
  }

  class TaskOnClickListener implements View.OnClickListener {
    private String task;
    private AlertDialog deleteAlert;

    public TaskOnClickListener(String task) {
      this.task = task;
    }

    @Override
    public void onClick(View view) {
      // Dispatch relies on exact label text, so changing a label in the list that feeds this
      // adapter silently stops its row from doing anything.
      if (task.equals("Add Source")) {
        ma.addSource();
      } else if (task.equals("Load Sources")) {
        ma.loadSources();
      }
    }
  }
}
