package cn.obsaren.gaojin.entry;

/**
 * Plain holder of a name, image URL, work, int id and classes, with no Gson annotations.
 */
public class GJQueryResult {
	public String name ;
	
	public String imageUrl ;
	
	public String work ;
	
	public int id ;
	
	public String classes ;
}
