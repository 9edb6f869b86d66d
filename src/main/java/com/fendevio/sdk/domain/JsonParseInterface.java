package com.fendevio.sdk.domain;

import android.content.Context;

import org.json.JSONObject;

/**
 * 请求/返回数据的Json封装接口
 */
public interface JsonParseInterface {
    /** 组装请求Json */
    JSONObject buildJson(Context context);

    /** 解析返回Json */
    void parseJson(JSONObject jsonObject);

    /** 简称 */
    String getShotName();
}
