// Plain stand-in for the WeChat sign-in SDK, written from the app's callers: base request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
