/*
 * 代替 Android 支持库的 MultiDexApplication（multidex）。
 * 这里的构建不需要分包，所以它就是一个普通的 Application 子类。
 */
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
