package com.calvero.client.api;

import android.app.Activity;

import com.calvero.client.api.callback.GenericCallBack;

/**
 * 所有渠道都需要继承的基类
 * 作用：依赖倒置，让NTSDK类与渠道能够隔离开
 */
public abstract class AbstractChannel implements IApplicationLifeCycle, IGameActivity, IVoucher, IFaceImage, IPay {

    /**
     * Subclasses are created by ProjectManager through reflection, so CALVERO reaches channel code
     * only through these abstract methods.
     */
    public abstract String getChannelName();

    @Override
    public abstract void init(String appId, String channelId, boolean isGlobal);

    @Override
    public abstract void init(Activity activity, String appId, String channelId, int envType);

    @Override
    public abstract void setGenericCallback(GenericCallBack callBack);

}
