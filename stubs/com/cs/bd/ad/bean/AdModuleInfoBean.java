// Stand-in for the commerce SDK's ad module bean: the loaded module's data source, online ad type and SDK ad object.
package com.cs.bd.ad.bean;

public class AdModuleInfoBean {
    private final ModuleDataItemBean mModuleDataItemBean;
    private final Object mAdObject;

    public AdModuleInfoBean(int advDataSource, int onlineAdvType, Object adObject) {
        mModuleDataItemBean = new ModuleDataItemBean(advDataSource, onlineAdvType);
        mAdObject = adObject;
    }

    public ModuleDataItemBean getModuleDataItemBean() {
        return mModuleDataItemBean;
    }

    /**
     * 模块加载到的 SDK 广告对象
     */
    public Object getAdObject() {
        return mAdObject;
    }

    public static class ModuleDataItemBean {
        private final int mAdvDataSource;
        private final int mOnlineAdvType;

        ModuleDataItemBean(int advDataSource, int onlineAdvType) {
            mAdvDataSource = advDataSource;
            mOnlineAdvType = onlineAdvType;
        }

        public int getAdvDataSource() {
            return mAdvDataSource;
        }

        public int getOnlineAdvType() {
            return mOnlineAdvType;
        }
    }
}
