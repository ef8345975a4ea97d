/*
 * Slot update carrying only the order number and remaining count, so it serializes as keys o and
 * n.
 */
package com.bradator.libtmnsync;

public class StorageItCnt extends StorageIt {
	public StorageItCnt(Integer orderNo, Integer remain) {
		super(orderNo);
		this.remain = remain;
	}
}
