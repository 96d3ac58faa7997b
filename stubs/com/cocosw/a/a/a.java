// Stand-in for COCOQuery's result callback interface (obfuscated name a): how a dialog fragment hands
// its result (request code, result code, data) to the activity or fragment that opened it.
package com.cocosw.a.a;

import android.os.Bundle;

public interface a {
    void a(int requestCode, int resultCode, Bundle data);
}
