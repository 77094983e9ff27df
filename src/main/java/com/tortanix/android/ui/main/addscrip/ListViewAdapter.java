/*
 * Binds a string array to list rows. The row layout is chosen by lv (0, 1 or 2), and each row
 * shows the array entry at its position, in the given text size. Rows are inflated only when the
 * list passes no recycled view.
 */
package com.tortanix.android.ui.main.addscrip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortanix.android.R;

public class ListViewAdapter extends ArrayAdapter<String> {

	Context context;
	String[] profile = new String[0];
	int size, lv;

	public ListViewAdapter(Context context, int resourceId, String[] objects,
			int size, int lv) {

		super(context, resourceId, objects);
		this.profile = objects;
		this.context = context;
		this.size = size;
		this.lv = lv;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		try {

			// A recycled convertView is reused as is, so it must come from this adapter's lv
			// layout; otherwise findViewById finds a different view or none.
			if (convertView == null && lv == 0) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.custom_list_view_row,
						parent, false);
			} else if (convertView == null && lv == 1) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.custom_listview,
						parent, false);
			} else if (convertView == null && lv == 2) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.custom_chklistview,
						parent, false);
			}

			TextView txt = null;
			if (lv == 0)
				txt = (TextView) convertView.findViewById(R.id.textView1);
			else if (lv == 1)
				txt = (TextView) convertView.findViewById(R.id.textView11);
			else if (lv == 2) {
				txt = (TextView) convertView
						.findViewById(R.id.chk_listview_row_name);
				txt.setText(profile[position]);
				// TextView.setTextSize(float) reads size as scaled pixels (sp).
				txt.setTextSize(size);

				ImageView imgView = (ImageView) convertView
						.findViewById(R.id.chk_listview_select_image);
				return convertView;
			}

			txt.setText(profile[position]);
			txt.setTextSize(size);

			return convertView;
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
		return null;
	}
}
