package com.dorlator.framework.bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the pictures chosen in ImageGridActivity until the calling screen reads them.
 */
public class BimpTempHelper {

	private static final BimpTempHelper INSTANCE = new BimpTempHelper();

	private final List<ImageItem> imageItemsChoosend = new ArrayList<ImageItem>();

	private BimpTempHelper() {
	}

	public static BimpTempHelper getInstance() {
		return INSTANCE;
	}

	/** The chosen pictures (the same list every time). */
	public List<ImageItem> getImageItemsChoosend() {
		return imageItemsChoosend;
	}
}
