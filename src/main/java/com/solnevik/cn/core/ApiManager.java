/*
 * Sets up the SPUtils store first, because getInstance returns nothing usable before init, and
 * then wipes every stored entry when isClearGGData is true.
 */
package com.solnevik.cn.core;

import android.content.Context;

import com.solnevik.cn.core.utils.SPUtils;

public class ApiManager {
    /**
     * @param isClearGGData 是否清理游戏数据
     */
    public static void init(Context context, String gameId, String gameKey, boolean isClearGGData, String tempAppId) {
        SPUtils.init(context);
        if (isClearGGData) {
            SPUtils.getInstance().clear();
        }
    }
}
