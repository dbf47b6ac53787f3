package com.calvero.client.api;

import android.content.Context;

import com.calvero.client.api.callback.GenericCallBack;

/**
 * 创角大头贴
 */
public interface IFaceImage {
    /**
     * 加载创建角色大头贴列表
     *
     * @param activity 当前Activity
     * @param ext      游戏参数
     */
    void showFaceImageList(Context activity, String ext, GenericCallBack callBack);

    /**
     * 下载大贴图
     *
     * @param activity 当前Activity
     */
    void downLoadImage(Context activity);
}
