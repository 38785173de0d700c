/*
 * A single string field that can only be read through its getter.
 */
package com.solnevik.cn.core.bean;

/**
 * 后台广告配置（Gson解析）
 */
public class ConfigBean {
    private String TTappid;

    public String getTTappid() {
        return TTappid;
    }
}
