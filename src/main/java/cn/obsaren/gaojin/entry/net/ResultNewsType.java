package cn.obsaren.gaojin.entry.net;

import cn.obsaren.gaojin.entry.NewsTypeBean;

/** The news types. */
public class ResultNewsType extends NewsTypeBean {
}
