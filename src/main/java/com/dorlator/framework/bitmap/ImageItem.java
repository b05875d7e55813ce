package com.dorlator.framework.bitmap;

import java.io.Serializable;

/**
 * One picture: the local (or remote thumbnail) path it is shown from and, once uploaded, its
 * remote path.
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String imagePath;
	public String upImagePath;
	public boolean isSelected = false;
}
