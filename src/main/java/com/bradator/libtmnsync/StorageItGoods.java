/*
 * Slot update carrying the order number, selling price and goods id, serialized as keys o, p and
 * g.
 */
package com.bradator.libtmnsync;

public class StorageItGoods extends StorageIt {

	public StorageItGoods(Integer orderNo, Integer sellingPrice, Integer goodsId) {
		super(orderNo);
		this.goodsId = goodsId;
		this.sellingPrice = sellingPrice;
	}
	
}
