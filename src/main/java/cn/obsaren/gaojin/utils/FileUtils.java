/*
 * Helpers for showing files: one maps a file extension to a drawable icon, and the others turn a
 * byte count into a short size text.
 */
package cn.obsaren.gaojin.utils;

import com.obsaren.chuangxiangjia.R;

import java.text.DecimalFormat;

public class FileUtils {
	/**
	 * 根据后缀名返回图标
	 * */
    public static int fileExtIcon(String ext){
    	// The Word icon is the fallback for any unmatched extension; matching is case-sensitive,
    	// and a null ext throws.
    	int iconId = R.drawable.ext_word;
		if(ext.equals("doc") || ext.equals("docx")){
			iconId = R.drawable.ext_word;
		}else if(ext.equals("xls") || ext.equals("xlsx")){
			iconId = R.drawable.ext_xls;
		}else if(ext.equals("pdf")){
			iconId = R.drawable.ext_pdf;
		}else if(ext.equals("ppt") || ext.equals("pptx")){
			iconId = R.drawable.ext_ppt;
		}
		return iconId;
    }
    /**
     * 显示文件大小
     * */
    public static String getFileSize(String len){
    	String size = "";
    	try {
			// Any parse failure, such as non-digits or a value beyond int range, yields an empty
			// string.
			size = getFileSize(Integer.parseInt(len));
		} catch (Exception e) {
		}
    	return size;
    }
    
	/**
	 * 根据文件大小求值，返回字符串
	 * */
    public static String getFileSize(int len){
    	String size = "";
    	if(len < 1024){
    		size = len + "B";
    	}else{
        	// Integer division drops the remainder, so 1536 bytes gives "1K".
        	len = len/1024;
    		
    		if(len < 1024){
        		size = len + "K";
    		}else{
            	DecimalFormat df = new DecimalFormat("0.0");
            	// For example, 1572864 bytes becomes 1536 K, then "1.5M".
            	float m = (float) len/1024;
        		size = df.format(m) + "M"; 
    		}	
    	}
		return size;
    }
}
