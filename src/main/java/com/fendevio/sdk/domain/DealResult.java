package com.fendevio.sdk.domain;

/**
 * 交易记录（Gson 解析；调用方不读取任何字段）
 */
public class DealResult {
}
