package com.calvero.client.api;

import android.content.Context;

/**
 * 游戏对应Application生命周期监听接口，在此接口中处理SDK对Application的相关初始化工作。
 */
public interface IApplicationLifeCycle {
	/**
	 * Application 创建时回调。
	 * @param context 作用于Context
	 */
	void onApplicationCreate(Context context);

	/**
	 * Application 的 attachBaseContext 方法回调，进行SDK Context的初始化
	 * @param base 作用于Context
	 */
	void onApplicationAttachBaseContext(Context base);

	/**
	 * Application 退出。
	 * @param context 作用于Context
	 */
	void onApplicationTerminate(Context context);
}
