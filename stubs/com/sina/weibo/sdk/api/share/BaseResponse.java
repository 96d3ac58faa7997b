// Stand-in for the Weibo SDK's BaseResponse: the outcome of a Weibo share handed to IWeiboHandler.Response.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
