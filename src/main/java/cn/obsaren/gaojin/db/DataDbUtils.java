/*
 * Saves and reads local cache rows through the shared xUtils DbUtils that GJApplication supplies.
 * The cached data is IM user profiles, file entries, and lecture and question message lists. Each
 * data method fetches the DbUtils on every call, catches DbException and prints it. A failure
 * therefore shows up as a null result, an empty list or a save that does nothing, and never as a
 * thrown exception. Saves use saveOrUpdate, which matches rows by each class's @Id: FileId for
 * FileCache, Id for LectureBean, and the int id for IMUser. saveIMUser first copies that id from a
 * row found by VipID.
 */
package cn.obsaren.gaojin.db;

import cn.obsaren.gaojin.core.GJApplication;
import cn.obsaren.gaojin.entry.LectureBean;
import cn.obsaren.gaojin.entry.QuestionBean;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class DataDbUtils {
	/**
	 * The single shared instance is created on the first getInstance call; it keeps no state,
	 * since the methods fetch the DbUtils on each call.
	 */
	public static DataDbUtils _instance;
	
	private DataDbUtils() {
	}
	
	public static DataDbUtils getInstance() {
		if (_instance == null) {
			_instance = new DataDbUtils();
		}
		return _instance;
	}
	
	
	/**
	 * 保存IMUser信息到本地表
	 * @param user
	 */
	public void saveIMUser(IMUser user){
		// A null user is ignored. saveOrUpdate inserts a row, or replaces the row that has the
		// same @Id: a user already saved under this VipID takes that row's id, so it is replaced.
		if(user != null){
			DbUtils utils = GJApplication.newInstance().getDbUtils();
			try {
				// If queryIMUser finds no row, or hits a DbException, it returns null, id is left
				// as it was, and saveOrUpdate then treats the user as a new row.
				IMUser saved = queryIMUser(user.getVipID());
				if (saved != null) {
					user.id = saved.id;
				}
	            utils.saveOrUpdate(user);
            } catch (DbException e) {
            	e.printStackTrace();
            }
		}
	}
	
	/**
	 * 根据VipId 查询本地表中IMUser
	 * @param VipId
	 * @return 没有就返回null
	 */
	public IMUser queryIMUser(String VipId){
		DbUtils utils = GJApplication.newInstance().getDbUtils();
		IMUser user = null ;
		try {
			// findFirst yields the first row whose vipId column equals the argument, or null when
			// none does; a DbException is printed and also leaves null.
			Selector selector = Selector.from(IMUser.class).where("vipId", "=", VipId);
			user = utils.findFirst(selector);
        } catch (DbException e) {
        	e.printStackTrace();
        }
		return user ;
	}
	
	/**
	 * 根据IMID 查询本地表中IMUser
	 * @param IMID
	 * @return 没有就返回null
	 */
	public IMUser queryIMUserByIMID(String IMID){
		DbUtils utils = GJApplication.newInstance().getDbUtils();
		IMUser user = null ;
		try {
			// This is the same lookup as queryIMUser, but on the IMID column, which Gson fills
			// from the HXUserID key.
			Selector selector = Selector.from(IMUser.class).where("IMID", "=", IMID);
			user = utils.findFirst(selector);
        } catch (DbException e) {
        	e.printStackTrace();
        }
		return user ;
	}
	
	/**
	 * 删除所有的IMUser
	 */
	public void deleteAllIUser() {
		DbUtils utils = GJApplication.newInstance().getDbUtils();
		try {
			// Drops the whole IMUser table rather than deleting its rows one by one.
			utils.dropTable(IMUser.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存FileCache信息到本地表
	 * @param fileCache
	 */
	public void saveFileCache(FileCache fileCache){
		if(fileCache != null){
			DbUtils utils = GJApplication.newInstance().getDbUtils();
			try {
	            // FileCache's @Id is FileId, so saving an entry whose FileId is already stored
	            // overwrites that row instead of adding a second one.
	            utils.saveOrUpdate(fileCache);
            } catch (DbException e) {
            	e.printStackTrace();
            }
		}
	}
	
	/**
	 * 根据fileId 查询本地表中FileCache
	 * @param fileId
	 * @return 没有就返回null
	 */
	public FileCache queryFileCacheSingle(String fileId){
		DbUtils utils = GJApplication.newInstance().getDbUtils();
		FileCache fileCache = null ;
		try {
			Selector selector = Selector.from(FileCache.class).where("fileId", "=", fileId);
			fileCache = utils.findFirst(selector);
        } catch (DbException e) {
        	e.printStackTrace();
        }
		return fileCache;
	}
	
	/**
	 * 根据vipId和lectureId 查询本地表中的讲师问答缓存
	 * @param vipId,lectureId
	 */
	public List<LectureBean> queryLectureCache(String vipId,String lectureId){
		DbUtils utils = GJApplication.newInstance().getDbUtils();
		// The list starts empty and gains rows only on success, so callers get an empty list,
		// never null, when nothing matches or the query fails.
		List<LectureBean> cache =  new ArrayList<LectureBean>();
		try {
			// A row is returned only when its LectureId and its VipId both equal the arguments.
			Selector selector = Selector.from(LectureBean.class).where(WhereBuilder.b("LectureId","=",lectureId).and("VipId", "=", vipId));
			if(selector != null){
				List<LectureBean> lectureListCache = utils.findAll(selector);
				if(lectureListCache != null){
					cache.addAll(lectureListCache);
				}
			}
        } catch (DbException e) {
        	e.printStackTrace();
        }
		return cache ;
	}
	
	/**
	 * 根据vipId和lectureId 查询本地表中的问题缓存
	 * @param vipId,lectureId
	 */
	public List<QuestionBean> queryQuestionCache(String vipId,String lectureId){
		DbUtils utils = GJApplication.newInstance().getDbUtils();
		// Like queryLectureCache, this returns an empty list rather than null when nothing matches
		// or the query fails.
		List<QuestionBean> cache =  new ArrayList<QuestionBean>();
		try {
			Selector selector = Selector.from(QuestionBean.class).where(WhereBuilder.b("LectureId","=",lectureId).and("VipId", "=", vipId));
			if(selector != null){
				List<QuestionBean> questionListCache = utils.findAll(selector);
				if(questionListCache != null){
					cache.addAll(questionListCache);
				}
			}
        } catch (DbException e) {
        	e.printStackTrace();
        }
		return cache ;
	}
	/**
	 * 保存讲师问答聊天信息到本地表
	 */
	public void saveLectureCache(List<LectureBean> lectureList){
		if(lectureList != null){
			DbUtils utils = GJApplication.newInstance().getDbUtils();
			try {
				// Rows are matched on LectureBean.Id, so re-saving messages that are already
				// cached updates them instead of duplicating them.
				utils.saveOrUpdateAll(lectureList);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 保存发起问题聊天信息到本地表
	 */
	public void saveQuestionCache(List<QuestionBean> questionList){
		if(questionList != null){
			DbUtils utils = GJApplication.newInstance().getDbUtils();
			try {
				utils.saveOrUpdateAll(questionList);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
}
