package com.eldano.sportsman.util;

import android.os.Handler;

/** What one screen hands the next through MyApplication's session: an object and the handler to report back to. */
public class HandlerHolder {
    public Object payload;
    public Handler handler;
}
