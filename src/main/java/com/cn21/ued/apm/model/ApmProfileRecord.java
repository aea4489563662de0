/*
 * Mutable bean describing one order: trade and payment, refund, member, address, shop, goods, SKU,
 * supplier, warehouse, shipping and receiver details. Setters follow two rules. Most string
 * setters trim the argument and keep null as null. setPayAmount and the refund and member setters
 * (setRefundNo, setRefundStatus, setRefundAmount, setMemberId, setMemberName, setMemberPhone,
 * setMemberLevel) store it unchanged, so only those fields keep surrounding whitespace. The order
 * date and quantity keep the caller's objects, and getters return stored values as they are.
 */
package com.cn21.ued.apm.model;

import java.util.Date;

public final class ApmProfileRecord
{
  /**
   * setOrderDate keeps the caller's Date instance, so changing that Date later changes what
   * getOrderDate returns.
   */
  private Date orderDate;
  private String tradeNo;
  private String tradeStatus;
  private String payTime;
  private String payAmount;
  private String refundNo;
  private String refundStatus;
  private String refundAmount;
  private String memberId;
  private String memberName;
  private String memberPhone;
  private String memberLevel;
  private String address;
  private String city;
  private String region;
  private String postcode;
  private String brandName;
  private String shopId;
  private String shopName;
  private String goodsId;
  private String goodsName;
  private String goodsType;
  /**
   * Trimmed text, separate from the Integer quantity; nothing here keeps the two in step.
   */
  private String goodsCount;
  private String supplier;
  private String warehouse;
  private String logistics;
  private String expressNo;
  private String remark;
  /**
   * Boxed Integer, so it is null until set, and unboxing it while null throws
   * NullPointerException.
   */
  private Integer quantity;
  private String skuCode;
  private String skuName;
  private String receiverName;
  private String receiverPhone;

  public final String getTradeNo()
  {
    return this.tradeNo;
  }

  public final void setPayTime(String payTime)
  {
    // For example, "  12:30 " is stored as "12:30". An all-space string becomes empty, not null.
    this.payTime = (payTime == null?null:payTime.trim());
  }

  public final String getTradeStatus() {
    return this.tradeStatus;
  }

  /**
   * Not trimmed, unlike payTime, so " 9.90 " keeps its spaces.
   */
  public final void setPayAmount(String payAmount) {
    this.payAmount = payAmount;
  }

  public final String getPayTime()
  {
    return this.payTime;
  }

  public final void setRefundNo(String refundNo) {
    this.refundNo = refundNo;
  }

  public final String getPayAmount()
  {
    return this.payAmount;
  }

  public final void setRefundStatus(String refundStatus)
  {
    this.refundStatus = refundStatus;
  }

  public final String getRefundNo() {
    return this.refundNo;
  }

  public final void setRefundAmount(String refundAmount) {
    this.refundAmount = refundAmount;
  }

  public final String getRefundStatus()
  {
    return this.refundStatus;
  }

  public final String getRefundAmount() {
    return this.refundAmount;
  }

  public final String getMemberId()
  {
    return this.memberId;
  }

  public final void setOrderDate(Date orderDate) {
    this.orderDate = orderDate;
  }

  public final void setQuantity(Integer quantity) {
    this.quantity = quantity;
  }

  /**
   * The member setters do not trim, so any whitespace in IDs, names, phones or levels is kept as
   * given.
   */
  public final void setMemberId(String memberId)
  {
    this.memberId = memberId;
  }

  public final String getMemberName() {
    return this.memberName;
  }

  public final void setMemberName(String memberName)
  {
    this.memberName = memberName;
  }

  public final String getMemberPhone() {
    return this.memberPhone;
  }

  public final void setMemberPhone(String memberPhone)
  {
    this.memberPhone = memberPhone;
  }

  public final String getMemberLevel() {
    return this.memberLevel;
  }

  public final void setMemberLevel(String memberLevel)
  {
    this.memberLevel = memberLevel;
  }

  public final String getAddress() {
    return this.address;
  }

  public final void setAddress(String address)
  {
    // The trim-or-null rule used by this and the later setters: null stays null, and any other
    // string loses leading and trailing whitespace.
    this.address = (address == null?null:address.trim());
  }

  public final String getCity() {
    return this.city;
  }

  public final void setCity(String city)
  {
    this.city = (city == null?null:city.trim());
  }

  public final String getRegion() {
    return this.region;
  }

  public final void setRegion(String region)
  {
    this.region = (region == null?null:region.trim());
  }

  public final String getPostcode() {
    return this.postcode;
  }

  public final void setPostcode(String postcode)
  {
    this.postcode = 
    	(postcode == null?null:postcode.trim());
  }

  public final String getShopId() {
    return this.shopId;
  }

  public final void setShopId(String shopId)
  {
    this.shopId = 
    	(shopId == null?null:shopId.trim());
  }

  public final String getShopName() {
    return this.shopName;
  }

  public final void setShopName(String shopName)
  {
    this.shopName = 
    	(shopName == null?null:shopName.trim());
  }

  public final String getGoodsId() {
    return this.goodsId;
  }

  public final void setGoodsId(String goodsId)
  {
    this.goodsId = 
    	(goodsId == null?null:goodsId.trim());
  }

  public final String getGoodsName() {
    return this.goodsName;
  }

  public final void setGoodsName(String goodsName)
  {
    this.goodsName = (goodsName == null?null:goodsName.trim());
  }

  public final String getGoodsType() {
    return this.goodsType;
  }

  public final void setGoodsType(String goodsType)
  {
    this.goodsType =
    (goodsType == null?null:goodsType.trim());
  }

  public final String getGoodsCount() {
    return this.goodsCount;
  }

  public final void setGoodsCount(String goodsCount)
  {
    this.goodsCount = (goodsCount == null?null:goodsCount.trim());
  }

  public final Date getOrderDate() {
    return this.orderDate;
  }

  public final void setRemark(String remark)
  {
    this.remark = 
    	(remark == null?null:remark.trim());
  }

  public final String getRemark() {
    return this.remark;
  }

  public final void setSkuCode(String skuCode)
  {
    this.skuCode = 
    	(skuCode == null?null:skuCode.trim());
  }

  public final Integer getQuantity() {
    return this.quantity;
  }

  public final void setSkuName(String skuName)
  {
    this.skuName = 
    	(skuName == null?null:skuName.trim());
  }

  public final String getSkuCode() {
    return this.skuCode;
  }

  public final void setBrandName(String brandName)
  {
    this.brandName = 
    	(brandName == null?null:brandName.trim());
  }

  public final String getSkuName() {
    return this.skuName;
  }

  public final void setSupplier(String supplier)
  {
    this.supplier = 
    	(supplier == null?null:supplier.trim());
  }

  public final String getBrandName() {
    return this.brandName;
  }

  public final void setWarehouse(String warehouse)
  {
    this.warehouse = 
    	(warehouse == null?null:warehouse.trim());
  }

  public final String getSupplier() {
    return this.supplier;
  }

  public final void setLogistics(String logistics)
  {
    this.logistics = 
    	(logistics == null?null:logistics.trim());
  }

  public final String getWarehouse() {
    return this.warehouse;
  }

  public final void setExpressNo(String expressNo)
  {
    this.expressNo = 
    	(expressNo == null?null:expressNo.trim());
  }

  public final String getLogistics() {
    return this.logistics;
  }

  public final void setReceiverName(String receiverName)
  {
    this.receiverName = (receiverName == null?null:receiverName.trim());
  }

  public final String getExpressNo() {
    return this.expressNo;
  }

  public final void setReceiverPhone(String receiverPhone)
  {
    this.receiverPhone = (receiverPhone == null?null:receiverPhone.trim());
  }

  public final String getReceiverName() {
    return this.receiverName;
  }

  public final void setTradeNo(String tradeNo)
  {
    this.tradeNo = 
    	(tradeNo == null?null:tradeNo.trim());
  }

  public final String getReceiverPhone() {
    return this.receiverPhone;
  }

  public final void setTradeStatus(String tradeStatus)
  {
    this.tradeStatus = 
    	(tradeStatus == null?null:tradeStatus.trim());
  }
}
