package com.cn21.ued.apm.model;

import java.util.Date;

/**
 * Mutable record. Most string setters trim surrounding whitespace and keep null as null.
 * setPayAmount, setRefundNo, setRefundStatus, setRefundAmount and the four member setters store
 * input unchanged, so getters may return padded text for those fields only.
 */
public final class ApmProfileRecord
{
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
  private String goodsCount;
  private String supplier;
  private String warehouse;
  private String logistics;
  private String expressNo;
  private String remark;
  /**
   * quantity is a nullable Integer, kept apart from the goodsCount text. Nothing here keeps them
   * consistent.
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

  public final void setPayTime(String paramString)
  {
    // Example: " 10:00 " is stored as "10:00". Only the ends are trimmed, so an all-space string
    // becomes "" rather than null.
    this.payTime = (paramString == null?null:paramString.trim());
  }

  public final String getTradeStatus() {
    return this.tradeStatus;
  }

  public final void setPayAmount(String paramString) {
    // Not trimmed, unlike payTime: " 9.90" keeps its leading space.
    this.payAmount = paramString;
  }

  public final String getPayTime()
  {
    return this.payTime;
  }

  public final void setRefundNo(String paramString) {
    this.refundNo = paramString;
  }

  public final String getPayAmount()
  {
    return this.payAmount;
  }

  public final void setRefundStatus(String paramString)
  {
    this.refundStatus = paramString;
  }

  public final String getRefundNo() {
    return this.refundNo;
  }

  public final void setRefundAmount(String paramString) {
    this.refundAmount = paramString;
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

  /**
   * Stores the caller's Date by reference, so later changes to it show here.
   */
  public final void setOrderDate(Date paramDate) {
    this.orderDate = paramDate;
  }

  /**
   * Null is accepted and stored, so getQuantity can return null and unboxing it would throw.
   */
  public final void setQuantity(Integer paramInteger) {
    this.quantity = paramInteger;
  }

  public final void setMemberId(String paramString)
  {
    // Member id, name, phone and level are stored untrimmed, so equality checks on them see any
    // padding.
    this.memberId = paramString;
  }

  public final String getMemberName() {
    return this.memberName;
  }

  public final void setMemberName(String paramString)
  {
    this.memberName = paramString;
  }

  public final String getMemberPhone() {
    return this.memberPhone;
  }

  public final void setMemberPhone(String paramString)
  {
    this.memberPhone = paramString;
  }

  public final String getMemberLevel() {
    return this.memberLevel;
  }

  public final void setMemberLevel(String paramString)
  {
    this.memberLevel = paramString;
  }

  public final String getAddress() {
    return this.address;
  }

  public final void setAddress(String paramString)
  {
    // Trimmed like the other address fields, so "" is possible for blank input and null only for
    // null.
    this.address = (paramString == null?null:paramString.trim());
  }

  public final String getCity() {
    return this.city;
  }

  public final void setCity(String paramString)
  {
    this.city = (paramString == null?null:paramString.trim());
  }

  public final String getRegion() {
    return this.region;
  }

  public final void setRegion(String paramString)
  {
    this.region = (paramString == null?null:paramString.trim());
  }

  public final String getPostcode() {
    return this.postcode;
  }

  public final void setPostcode(String paramString)
  {
    this.postcode = 
    	(paramString == null?null:paramString.trim());
  }

  public final String getShopId() {
    return this.shopId;
  }

  public final void setShopId(String paramString)
  {
    this.shopId = 
    	(paramString == null?null:paramString.trim());
  }

  public final String getShopName() {
    return this.shopName;
  }

  public final void setShopName(String paramString)
  {
    this.shopName = 
    	(paramString == null?null:paramString.trim());
  }

  public final String getGoodsId() {
    return this.goodsId;
  }

  public final void setGoodsId(String paramString)
  {
    this.goodsId = 
    	(paramString == null?null:paramString.trim());
  }

  public final String getGoodsName() {
    return this.goodsName;
  }

  public final void setGoodsName(String paramString)
  {
    this.goodsName = (paramString == null?null:paramString.trim());
  }

  public final String getGoodsType() {
    return this.goodsType;
  }

  public final void setGoodsType(String paramString)
  {
    this.goodsType =
    (paramString == null?null:paramString.trim());
  }

  public final String getGoodsCount() {
    return this.goodsCount;
  }

  public final void setGoodsCount(String paramString)
  {
    this.goodsCount = (paramString == null?null:paramString.trim());
  }

  public final Date getOrderDate() {
    return this.orderDate;
  }

  public final void setRemark(String paramString)
  {
    this.remark = 
    	(paramString == null?null:paramString.trim());
  }

  public final String getRemark() {
    return this.remark;
  }

  public final void setSkuCode(String paramString)
  {
    this.skuCode = 
    	(paramString == null?null:paramString.trim());
  }

  public final Integer getQuantity() {
    return this.quantity;
  }

  public final void setSkuName(String paramString)
  {
    this.skuName = 
    	(paramString == null?null:paramString.trim());
  }

  public final String getSkuCode() {
    return this.skuCode;
  }

  public final void setBrandName(String paramString)
  {
    this.brandName = 
    	(paramString == null?null:paramString.trim());
  }

  public final String getSkuName() {
    return this.skuName;
  }

  public final void setSupplier(String paramString)
  {
    this.supplier = 
    	(paramString == null?null:paramString.trim());
  }

  public final String getBrandName() {
    return this.brandName;
  }

  public final void setWarehouse(String paramString)
  {
    this.warehouse = 
    	(paramString == null?null:paramString.trim());
  }

  public final String getSupplier() {
    return this.supplier;
  }

  public final void setLogistics(String paramString)
  {
    this.logistics = 
    	(paramString == null?null:paramString.trim());
  }

  public final String getWarehouse() {
    return this.warehouse;
  }

  public final void setExpressNo(String paramString)
  {
    this.expressNo = 
    	(paramString == null?null:paramString.trim());
  }

  public final String getLogistics() {
    return this.logistics;
  }

  public final void setReceiverName(String paramString)
  {
    this.receiverName = (paramString == null?null:paramString.trim());
  }

  public final String getExpressNo() {
    return this.expressNo;
  }

  public final void setReceiverPhone(String paramString)
  {
    this.receiverPhone = (paramString == null?null:paramString.trim());
  }

  public final String getReceiverName() {
    return this.receiverName;
  }

  public final void setTradeNo(String paramString)
  {
    this.tradeNo = 
    	(paramString == null?null:paramString.trim());
  }

  public final String getReceiverPhone() {
    return this.receiverPhone;
  }

  public final void setTradeStatus(String paramString)
  {
    this.tradeStatus = 
    	(paramString == null?null:paramString.trim());
  }
}
