/*
 * Renders article JSON objects as list rows, switching between a right-hand and a left-hand layout
 * by row. Each row fills title, category and a shortened date, then asks the shared Volley
 * ImageLoader from AppController for the picture. The loader calls back later, and the callback
 * puts the bitmap on the row's image view. The fields are read in order inside one try block. A
 * missing key or an encoding failure stops the binding there and returns the row partly filled.
 */
package com.lordeza.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lordeza.object.AppController;
import com.lordeza.radiotunisie.R;
import com.lordeza.widget.CustomTextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class ArticleAdapter extends BaseAdapter {

	private ArrayList<JSONObject> data;

	LayoutInflater inflater;
	public com.android.volley.toolbox.ImageLoader imageLoader;

	public ArticleAdapter(Context context, ArrayList<JSONObject> results) {
		data = results;
		inflater = LayoutInflater.from(context);
		this.imageLoader = AppController.getInstance().getImageLoader();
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
		JSONObject localhash = data.get(position);
		View vi = inflater.inflate(R.layout.item_article_right, null);

		// Even rows keep the right layout and odd rows replace it: position 0 is right, 1 left, 2
		// right.
		if (position % 2 == 1) {
			vi = inflater.inflate(R.layout.item_article_left, null);
		}

		CustomTextView libelle = (CustomTextView) vi.findViewById(R.id.libelle);

		CustomTextView date = (CustomTextView) vi.findViewById(R.id.date);

		CustomTextView categorie = (CustomTextView) vi.findViewById(R.id.categorie);

		final ImageView thumb_image = (ImageView) vi.findViewById(R.id.image);

		try {
			libelle.setText(localhash.getString("title"));
			categorie.setText(localhash.getString("categories"));

			String datestr1 = localhash.getString("date");
			String datestr = "";
			// A value like "abc def" becomes "abc". With no space at all the date text stays empty
			// rather than showing the whole value.
			int iend = datestr1.indexOf(" ");
			if (iend != -1) // keep only the part before the first space
				datestr = datestr1.substring(0, iend);
			date.setText(datestr);

			String imagepath = localhash.getString("image");
			// On API level 18 or lower the UTF-8 bytes of the path are read back as ISO-8859-1, so
			// each non-ASCII character turns into two or more Latin-1 characters before the
			// request.
			if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				byte[] ptext = imagepath.getBytes("UTF-8");
				// iso-8859-1
				imagepath = new String(ptext, "ISO-8859-1");
			}
			// An empty path sends no request, and the image keeps its layout default.
			if (!imagepath.equals("")) {
				imageLoader.get(imagepath, new ImageLoader.ImageListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}

					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						// Volley first calls onResponse at once with a null bitmap when the image
						// is not cached, then again with the bitmap once it loads; the null check
						// skips that first call.
						if (response.getBitmap() != null) {
							BitmapDrawable ob = new BitmapDrawable(response.getBitmap());
							// The view is captured as final, and a new row is inflated for each
							// call, so the callback always draws into the row it was made for.
							thumb_image.setBackgroundDrawable(ob);
						}
					}
				});
			}
		} catch (Exception e) {
		}
		return vi;
	}

}
