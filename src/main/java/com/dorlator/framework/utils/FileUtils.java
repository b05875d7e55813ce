/*
 * Makes sure a cache file exists: it creates the directory and any missing parents when absent,
 * then creates the file if needed and returns it, throwing CreateFileEorrException for a null or
 * empty directory path.
 */
package com.dorlator.framework.utils;

import com.dorlator.framework.exception.CreateFileEorrException;

import java.io.File;

public class FileUtils {
    
    public static File dataCache(String dirPath, String fileName) throws CreateFileEorrException, Exception  {
        if(dirPath == null || dirPath.length() <= 0){           
            throw new CreateFileEorrException("the dir path is null");
        }
        File file = null;
        File dirFile = new File(dirPath);
        if(dirFile == null || !dirFile.exists()){
            dirFile.mkdirs();
        }
        if(fileName == null || fileName.length() < 0){
            throw new CreateFileEorrException("the file path is null");
        }
        // The name is appended with no separator, so dirPath must end with one; for example
        // "/cache/" and "a.json" give "/cache/a.json".
        file = new File(dirPath + fileName);
        if(!file.exists()){
            file.createNewFile();
        }
        
        return file;
    }
}
