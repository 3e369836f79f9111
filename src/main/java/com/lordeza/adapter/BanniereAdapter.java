/*
 * Supplies banner pages to a ViewPager from a JSONArray of articles. Each page shows the article's
 * title and image, and a tap on the page opens ArticleActivity with the article's fields as
 * extras. instantiateItem adds the page to the pager and returns the same view as the page key.
 * isViewFromObject matches that key by identity, and destroyItem removes it. No page state is
 * saved or restored. Images load through the shared Volley ImageLoader, the same way as in the
 * article list.
 */
package com.lordeza.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lordeza.object.AppController;
import com.lordeza.radiotunisie.ArticleActivity;
import com.lordeza.radiotunisie.R;
import com.lordeza.widget.CustomTextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class BanniereAdapter extends PagerAdapter {

	LayoutInflater inflater;
	/**
	 * Read by position on each page request; getCount follows its length.
	 */
	JSONArray bmp;
	Context context;
	public com.android.volley.toolbox.ImageLoader imageLoader;

	public BanniereAdapter(Context activity, JSONArray bmps) {
		bmp = bmps;
		context = activity;
		inflater = LayoutInflater.from(activity);
		this.imageLoader = AppController.getInstance().getImageLoader();

	}

	@Override
	public int getCount() {
		return bmp.length();
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		final View vi;

		vi = inflater.inflate(R.layout.item_article_header, null);
		try {
			// If this lookup or any later step throws, the catch skips the rest and the inflated
			// view is returned without being added to the pager.
			final JSONObject article = bmp.getJSONObject(position);
			final ImageView img = (ImageView) vi.findViewById(R.id.image);
			CustomTextView libelle = (CustomTextView) vi.findViewById(R.id.libelle);
			libelle.setText(article.getString("title"));
			String imagepath = article.getString("image");
			// On API level 18 or lower the path's UTF-8 bytes are re-read as ISO-8859-1 before the
			// request, as in the article list.
			if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				byte[] ptext = imagepath.getBytes("UTF-8");
				// iso-8859-1
				imagepath = new String(ptext, "ISO-8859-1");
			}
			if (!imagepath.equals("")) {
				imageLoader.get(imagepath, new ImageLoader.ImageListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}

					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						// Skips Volley's first immediate callback, which carries a null bitmap
						// when the image is not yet cached.
						if (response.getBitmap() != null) {
							BitmapDrawable ob = new BitmapDrawable(response.getBitmap());
							img.setBackgroundDrawable(ob);
						}
					}
				});
			}

			vi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The article is captured as final, so each page's click opens the article
					// that page was built from.
					Intent i = new Intent(BanniereAdapter.this.context, ArticleActivity.class);
					Bundle b = new Bundle();
					// Keys are read in order; a missing key stops filling the bundle there, but
					// the activity still starts with the extras already set.
					try {
						b.putString("code", article.getString("id"));
						b.putString("title", article.getString("title"));
						b.putString("content", article.getString("content"));
						b.putString("date", article.getString("date"));
						b.putString("image", article.getString("image"));
						b.putString("url", article.getString("url"));
						b.putString("audio", article.getString("audio"));
						b.putString("audio", article.getString("audio"));
						// The receiving screen gets the article's categories under the key
						// "theme".
						b.putString("theme", article.getString("categories"));
					} catch (Exception e) {
					}
					i.putExtras(b);

					// NEW_TASK lets startActivity work when the stored context is not an Activity.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					BanniereAdapter.this.context.startActivity(i);

				}
			});
			((ViewPager) collection).addView(vi, 0);
		} catch (Exception e) {
		}

		// The view doubles as the key object that isViewFromObject and destroyItem receive back.
		return vi;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself.
		return view == object;
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, and restoreState ignores what it gets, so pages are rebuilt from the
		// array after a restore.
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

}
