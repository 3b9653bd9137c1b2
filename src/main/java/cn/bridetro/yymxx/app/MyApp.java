/*
 * Application subclass holding login state in static fields, which stay null until assigned.
 */
package cn.bridetro.yymxx.app;

import android.app.Application;

public class MyApp extends Application {

	/** 登录后保存的用户id */
	public static String uid;

	/** 登录后保存的登录码 */
	public static String code;
}
