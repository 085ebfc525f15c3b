// Stand-in for the Baidu Frontia SDK (com.baidu.frontia), which can't be had here.
// BaseApplication extends it; no member of it is used.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
