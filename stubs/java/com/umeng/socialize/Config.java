// Stand-in for the Umeng share SDK, an outside sharing service: holds the dialog the app hands it.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    public static Dialog dialog;
}
