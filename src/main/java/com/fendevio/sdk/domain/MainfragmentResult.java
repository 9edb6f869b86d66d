package com.fendevio.sdk.domain;

/**
 * 主界面轮播（Gson 解析；调用方不读取任何字段）
 */
public class MainfragmentResult {
}
