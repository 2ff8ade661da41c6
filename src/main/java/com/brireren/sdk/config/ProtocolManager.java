/*
 * Reads one named SDK configuration text once, when the singleton is built, and answers from it
 * whether the user and privacy agreements should be shown and which links they use, looking each
 * key up through JsonUtils. The show flag is parsed again on every call, while each of the three
 * links is kept after its first non-null lookup.
 */
package com.brireren.sdk.config;

import com.brireren.sdk.utils.JsonUtils;

public class ProtocolManager {
    // sdk信息配置文件名称
    private static final String LOCAL_FILE_NAME = "XMPvConfig";
    // 是否展示用户协议隐私协议
    private static final String STR_SHOW = "is_show";
    // 用户协议链接字段
    private static final String STR_PROTOCOL = "protocol_url";
    // 隐私链接字段
    private static final String STR_PRIVATE = "privacy_url";
    // 第三方信息共享清单链接字段
    private static final String STR_SDK_LIST = "sdk_list_url";
    // 单例对象
    private static ProtocolManager protocolManager = null;

    // sdk信息配置内容
    private String sdkInfoContent;
    // 是否展示用户协议隐私协议，0不展示，1展示
    private int isShow;
    // 用户协议链接
    private String protocolUrl;
    // 隐私链接
    private String privacyUrl;
    // 第三方信息共享清单链接
    private String sdkListUrl;

    // 获取对象实例
    public static synchronized ProtocolManager instance() {
        if (protocolManager == null) {
            synchronized (ProtocolManager.class) {
                if (protocolManager == null) {
                    protocolManager = new ProtocolManager();
                }
            }
        }

        return protocolManager;
    }

    // 构造函数
    private ProtocolManager() {
        // The text is loaded only here, so later changes to the config source are not seen by this
        // instance.
        sdkInfoContent = MetaConfig.getConfigContent(LOCAL_FILE_NAME);
    }

    // 是否展示用户协议和隐私协议
    public boolean pvIsShow() {
        // The result is stored in the field and also returned, and it is recomputed on every call
        // rather than cached.
        isShow = JsonUtils.getIntValue(sdkInfoContent, STR_SHOW);
        // Only exactly 1 means show; 0 or any other stored value yields false.
        return isShow == 1;
    }

    public String getUrlProtocol() {
        // Caching keys on null, so a lookup that returns null is retried on every call, while a
        // non-null link is reused from then on.
        if (this.protocolUrl == null) {
            this.protocolUrl = JsonUtils.getStringValue(sdkInfoContent, STR_PROTOCOL);
        }
        return protocolUrl;
    }

    public String getUrlPrivate() {
        if (this.privacyUrl == null) {
            this.privacyUrl = JsonUtils.getStringValue(sdkInfoContent, STR_PRIVATE);
        }
        return privacyUrl;
    }

    public String getUrlSdkList() {
        if (this.sdkListUrl == null) {
            this.sdkListUrl = JsonUtils.getStringValue(sdkInfoContent, STR_SDK_LIST);
        }
        return sdkListUrl;
    }
}
