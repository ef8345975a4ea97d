/*
 * Slot update carrying only the order number and error value, serialized as keys o and e.
 */
package com.bradator.libtmnsync;

public class StorageItErr extends StorageIt {

	public StorageItErr(Integer orderNo, Integer error) {
		super(orderNo);
		this.error = error;
	}
	
}
