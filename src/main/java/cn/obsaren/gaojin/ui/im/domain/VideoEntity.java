/*
 * Mutable holder for a video's title, file path, ID, duration and size.
 */
package cn.obsaren.gaojin.ui.im.domain;

/**
 * 视频
 * 
 * 
 */
public class VideoEntity {

	public String title,filePath;
	public int ID,duration,size;
}
