package com.fendevio.sdk.domain;

/**
 * 攻略列表（Gson 解析；调用方不读取任何字段）
 */
public class GongLueResult {
}
