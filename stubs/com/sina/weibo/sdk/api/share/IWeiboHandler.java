// Stand-in for the Weibo SDK's IWeiboHandler: the Response side an activity implements to hear a share's outcome.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
