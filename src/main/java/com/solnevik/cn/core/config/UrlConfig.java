/*
 * URL_ROOT is fixed once, when the class loads, from a system property or its default; ConfigSync
 * is a path relative to it.
 */
package com.solnevik.cn.core.config;

/**
 * 配置服务地址：URL_ROOT 可由系统属性 solnevik.config_url 指定
 */
public class UrlConfig {
    public static final String URL_ROOT = System.getProperty("solnevik.config_url", "http://config.example/");
    public static final String ConfigSync = "api/remoteconfig/sync";
}
