/*
 * Shows a list of Radio entries as grid cells, each with a label, an icon and a button. The button
 * gets the open selector as its background when the package named by the entry is installed on the
 * device. getView inflates a new cell on every call and does not reuse convertView. It asks the
 * PackageManager about installation each time a cell is drawn, so refreshing the adapter picks up
 * installs made since the last draw.
 */
package com.lordeza.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordeza.object.Radio;
import com.lordeza.radiotunisie.R;

import java.util.ArrayList;

public class ApplicationAdapter extends BaseAdapter {

	private ArrayList<Radio> data;

	LayoutInflater inflater;
	Context context;

	public ApplicationAdapter(Context context, ArrayList<Radio> results) {
		data = results;
		inflater = LayoutInflater.from(context);
		this.context = context;

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Radio at that position, so callers must index into
		// their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = inflater.inflate(R.layout.item_application_grid, null);
		TextView libelle = (TextView) vi.findViewById(R.id.libelle_application);
		TextView btn = (TextView) vi.findViewById(R.id.btn_telecharger);
		ImageView image = (ImageView) vi.findViewById(R.id.img_application);

		Radio radio = data.get(position);
		libelle.setText(radio.getLibelle());
		image.setImageResource(radio.getImage());
		// A package that is not installed keeps whatever background the layout gives the button.
		if (this.getApplicationInstalled(radio.getPackageName())) {
			btn.setBackgroundResource(R.drawable.selector_btn_open);
		}

		return vi;
	}

	/**
	 * Answers true unless getPackageInfo throws, as it does for an unknown package name; any
	 * exception at all counts as not installed.
	 */
	boolean getApplicationInstalled(String packageName) {
		boolean installed = true;
		PackageManager packageManager = context.getPackageManager();
		try {
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (Exception ex) {
			installed = false;
		}
		return installed;
	}

}
