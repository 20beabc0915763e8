// Plain stand-in for the IM service SDK, written from the app's callers: base type of message payloads.
package com.easemob.chat;

public abstract class MessageBody {
}
