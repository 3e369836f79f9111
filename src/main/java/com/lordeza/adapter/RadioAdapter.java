/*
 * Shows Radio entries as list rows with a label, an icon and a play or pause button. getView
 * inflates a fresh row on each call and reads the entry's played flag at that moment. A change to
 * the flag shows only once the list redraws the row. The class also has a package-install check
 * that asks the PackageManager.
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

public class RadioAdapter extends BaseAdapter {

	private ArrayList<Radio> data;

	LayoutInflater inflater;
	Context context;

	public RadioAdapter(Context context, ArrayList<Radio> results) {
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
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = inflater.inflate(R.layout.item_application_list, null);
		TextView libelle = (TextView) vi.findViewById(R.id.libelle_application);
		ImageView btn = (ImageView) vi.findViewById(R.id.btn_play);
		ImageView image = (ImageView) vi.findViewById(R.id.img_application);

		Radio radio = data.get(position);
		libelle.setText(radio.getLibelle());
		image.setImageResource(radio.getImage());
		// Only the value 1 shows pause; every other value, including 0 or a negative one, shows
		// play.
		if (radio.getIsPlayed() == 1) {

			btn.setImageResource(R.drawable.btn_pause);
		}else  {
			btn.setImageResource(R.drawable.btn_play);
		}

		return vi;
	}

	/**
	 * True unless getPackageInfo throws; any exception, such as an unknown package name, counts as
	 * not installed.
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
