/*
 * Adds nothing; all share-callback behaviour is inherited from Umeng's WBShareCallBackActivity.
 */
package com.peltatix.playpiano.wbapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
