/*
 * A plain SimpleAdapter with nothing added: from[i] is bound into the view with id to[i], so the
 * two arrays must line up.
 */
package com.pellevel;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Binds each map's from keys into the views listed in to, one row of resource per map.
 */
public class PellevelAdapter extends SimpleAdapter {

	public PellevelAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
