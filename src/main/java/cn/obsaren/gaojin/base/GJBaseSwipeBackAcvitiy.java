package cn.obsaren.gaojin.base;

/**
 * Base of the secondary screens that close back to the one below them.
 */
public abstract class GJBaseSwipeBackAcvitiy extends GJBaseActivity {
}
