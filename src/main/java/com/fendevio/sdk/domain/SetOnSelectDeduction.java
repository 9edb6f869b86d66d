package com.fendevio.sdk.domain;

import java.util.List;

/**
 * 选择优惠券后的回调
 */
public interface SetOnSelectDeduction {
    /** 选中的优惠券 */
    void getDeduction(List<DeductionInfo> deductionInfos);
}
