// Stand-in for the Umeng share SDK, an outside sharing service: the Weibo callback screen.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
