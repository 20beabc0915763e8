package cn.obsaren.gaojin.entry;

//用来标识帖子的类型的类
public class NewsActionStatus {
    //新闻
    public static final String NEWS_HISTORY = "8828a29b-2c27-4898-b52a-38693538e55e";
    //弹出框
    public static final String NEWS_POP = "3a03f66f-8a3f-44e3-b870-74899268dd6e";
    //大型活动
    public static final String ACTION_HUO  = "大型活动";
    //沙龙
    public static final String ACTION_SHA  = "沙龙";
    //校友活动
    public static final String ACTION_XIAO  = "校友活动";

}
