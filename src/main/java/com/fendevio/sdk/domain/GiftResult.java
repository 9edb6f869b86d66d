package com.fendevio.sdk.domain;

/**
 * 礼包列表（Gson 解析；调用方不读取任何字段）
 */
public class GiftResult {
}
