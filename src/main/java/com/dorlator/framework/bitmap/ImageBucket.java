/*
 * Plain data holder grouping image items under one bucket name and path, with a count field.
 */
package com.dorlator.framework.bitmap;

import java.util.List;

public class ImageBucket {  
    public int count = 0;  
    public String bucketName;  
   public String bucketPath; //bucket对应相簿的全路径，备查
    public List<ImageItem> imageList;  
}
