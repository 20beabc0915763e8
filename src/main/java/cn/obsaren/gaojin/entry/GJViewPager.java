package cn.obsaren.gaojin.entry;

/**
 * Plain holder pairing an image URL with an id string.
 */
public class GJViewPager {
	public String imageUrl ;
	
	public String id ;//本地方便查到自己是代表那个页面
}
