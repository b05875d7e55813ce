/*
 * Adds nothing to DoctorAdapter, so recommended doctors use the same rows and binding.
 */
package com.ralnevel.app.view.doctor.adpter;

import android.content.Context;

/**
 * 推荐专家列表的适配器：行与搜索结果相同
 */
public class DoctorRecomendAdapter extends DoctorAdapter {

	public DoctorRecomendAdapter(Context context) {
		super(context);
	}
}
