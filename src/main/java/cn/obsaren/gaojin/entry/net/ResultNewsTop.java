package cn.obsaren.gaojin.entry.net;

/** A news type's top news; the screen reads nothing of it. */
public class ResultNewsTop {
}
