package com.dorlator.framework.common;

import android.content.Context;

/**
 * Callback of NetOld: onSuccess when the server answers "ok", else onError; onCompleted always
 * comes last. All run on the main thread.
 */
public abstract class QJNetUICallback2<T> {

	public QJNetUICallback2(Context context) {
	}

	public abstract void onSuccess(T result);

	/** ex is null when the server answered with a status other than "ok"; result may be null. */
	public void onError(Exception ex, T result) {
	}

	public void onCompleted(Exception ex, T result) {
	}
}
