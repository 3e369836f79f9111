/*
 * Keeps the context handed to its constructor in a field and declares nothing more.
 */
package com.lordeza.radiotunisie;

import android.content.Context;

public class ConnectionDetector {

	private Context _context;

	public ConnectionDetector(Context context) {
		this._context = context;
	}
}
