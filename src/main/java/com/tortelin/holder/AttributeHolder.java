/*
 * Caches a title text view and a ball container from one row view, looking the two ids up through
 * two different R classes.
 */
package com.tortelin.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhizun.center.R;

public class AttributeHolder {
	public TextView tvTitle;
	public LinearLayout lltBall;

	public AttributeHolder(View view) {
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		lltBall = (LinearLayout) view.findViewById(com.tortelin.R.id.llt_ball);
	}
}
