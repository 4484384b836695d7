/*
 * CountryLoader reads the raw countries resource line by line, splits each line on tabs into six
 * fields, and wraps each row in a CountryCode. One malformed line makes the whole load return
 * null, not a partial list.
 */
package com.velrodex.im.util;

import android.content.Context;
import android.util.Log;

import com.velrodex.nextsms.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CountryLoader {
	private Context mContext;

	public CountryLoader(Context context) {
		mContext = context;
	}

	/**
	 * Returns the countries in file order, or null when a read fails or any line does not split
	 * into exactly six fields.
	 */
	public List<CountryCode> loadCountries() {
		InputStream inputStream = mContext.getResources().openRawResource(
				R.raw.countries);
		BufferedReader rd = new BufferedReader(new InputStreamReader(
				inputStream));

		String line;
		List<CountryCode> list = new ArrayList<CountryCode>();

		try {
			do {
				line = rd.readLine();
				if (line == null)
					break;
				// split drops trailing empty strings, so a line whose last columns are blank
				// yields fewer than six fields and is rejected.
				String[] fields = line.split("\\t");
				if (fields.length != 6) {
					throw new IOException();
				}
				CountryCode code = new CountryCode(this, fields);
				list.add(code);
			} while (true);
			rd.close();
			inputStream.close();
			return list;

		} catch (IOException e) {
			Log.e("", e.toString());
			list = null;
		}
		return list;
	}

}
