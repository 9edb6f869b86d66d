package com.fendevio.sdk.domain;

/**
 * 微信下单结果（Gson 解析；调用方不读取任何字段）
 */
public class DongWxResult {
}
