/*
 * Lists the server calls used here, each naming the module a call belongs to and the function to
 * call within it.
 */
package cn.obsaren.gaojin.ui.im.luyan;

/**
 * 录音服务器接口
 * 
 */
public enum NetWorkAction {

	LOGIN("login", "login"),// 登录
	WHAT_LECTURE("checkStock", "queryStock"), // 当前讲座
	WHAT_LECTURE_LIST("checkStock", "searchySku"),// 搜索讲座列表
	WHAT_ANSWER("checkStock", "getNew"), // 查询新回答事项详情
	WHAT_ANSWER_LIST("apply", "applyList"), // 查询申请消息列表
	WHAT_QUESTION("apply", "applyListMore"),// 查询某个 申请消息详情
	WHAT_QUESTION_LIST("apply", "applyCancel"), // 取消某条申请
	ADD_STOCK_QUERY("addStock", "queryStockList"), // 查询备注列表
	ADD_STOCK_SAVE("addStock", "stockSave"), // 保存添加一条备注
	ADD_STOCK_DELETE("addStock", "stockDelete"), // 删除某个备注
	ADD_AJUST_QUERY("adjust", "queryAdjustList"),// 添加修正
	ENTRY_ROOM("entry", "entryRoom"), // 进入讲座
	LEAVE_ROOM("leave", "leaveRoom"),// 离开讲座
	PERSON_LIST("person", "person"), // 人员信息
	PINGFEN_LIST("pingfen", "pingfen"),// 评分问题列表
	PINGFEN_SUBMIT("pingfensubmit", "pingfensubmit");// 评分问题提交

	/**
	 * The same module can appear on several constants, such as checkStock, so a call is identified
	 * by the module and function together.
	 */
	public final String modelName; // 类型决定方法所属模块
	public final String functionName; // 方法

	NetWorkAction(String modelName, String functionName) {
		this.modelName = modelName;
		this.functionName = functionName;
	}
}
