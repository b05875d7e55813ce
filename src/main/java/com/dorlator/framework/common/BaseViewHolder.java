package com.dorlator.framework.common;

import android.view.View;

/**
 * Holds the views of one list row and fills them from one item.
 */
public abstract class BaseViewHolder<T> {

	protected final View view;

	public BaseViewHolder(View view) {
		this.view = view;
	}

	public abstract void populateView(int position, T data);
}
