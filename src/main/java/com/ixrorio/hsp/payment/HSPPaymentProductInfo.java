package com.ixrorio.hsp.payment;

import java.util.ArrayList;
import java.util.Date;

/**
 * 상품 정보를 담는 클래스 입니다.
 * <ul>
 *  <li>ProductID: 상품번호</li>
 *  <li>ProductName: 상품명</li>
 *  <li>ProductDescription: 상품설명</li>
 *  <li>ProductInformation: 상품 부가설명</li>
 *  <li>Currency: 화폐단위</li>
 *  <li>Price: 가격</li>
 *  <li>ValidStartDate: 상품 시작 시간</li>
 *  <li>ValidEndDate: 상품 종료 시간</li>
 *  <li>ItemInfos: ArrayList에 하나 이상의 HSPPaymentItemInfo 클래스가 위치합니다. 상품의 세부 정보입니다.</li>
 * </ul>
 */
public class HSPPaymentProductInfo {
	
	protected String mProductID;
	protected String mProductName;
	protected String mProductDescription;
	protected String mProductInformation;
	protected String mCurrency;
	protected double mPrice;
	protected Date mValidStartDate;
	protected Date mValidEndDate;
	protected ArrayList<HSPPaymentItemInfo> mItemInfos;
	
	/**
	 * Leaves every field null and the price at 0.0; toString then reports the dates as null.
	 */
	public HSPPaymentProductInfo(){
		
	}
	/**
	 * Stores every argument as given, with no null checks and no copying, so the caller's Date
	 * objects and item list stay shared with this instance.
	 */
	public HSPPaymentProductInfo(String mProductID, String mProductName,
			String mProductDescription, String mProductInformation,
			String mCurrency, double mPrice, Date mValidStartDate,
			Date mValidEndDate, ArrayList<HSPPaymentItemInfo> mItemInfos) {
		super();
		this.mProductID = mProductID;
		this.mProductName = mProductName;
		this.mProductDescription = mProductDescription;
		this.mProductInformation = mProductInformation;
		this.mCurrency = mCurrency;
		this.mPrice = mPrice;
		this.mValidStartDate = mValidStartDate;
		this.mValidEndDate = mValidEndDate;
		this.mItemInfos = mItemInfos;
	}
	
	/**
	 * 상품번호
	 * @return
	 */
	public String getProductID() {
		return mProductID;
	}
	/**
	 * 상품명
	 * @return
	 */
	public String getProductName() {
		return mProductName;
	}
	/**
	 * 상품설명
	 * @return
	 */
	public String getProductDescription() {
		return mProductDescription;
	}
	/**
	 * 상품 부가설명
	 * @return
	 */
	public String getProductInformation() {
		return mProductInformation;
	}
	/**
	 * 상품 부가설명
	 * @return
	 */
	@Deprecated
	public String getPoductInformation() {
		return mProductInformation;
	}	
	/**
	 * 화폐단위
	 * @return
	 */
	public String getCurrency() {
		return mCurrency;
	}
	/**
	 * 가격
	 * @return
	 */
	public double getPrice() {
		return mPrice;
	}
	/**
	 * 상품 시작 일시 
	 * @return
	 */
	public Date getValidStartDate() {
		return mValidStartDate;
	}
	/**
	 * 상품 종료 일시 
	 * @return
	 */
	public Date getValidEndDate() {
		return mValidEndDate;
	}
	
	/**
	 * 상품 아이템 정보 
	 * @return
	 */
	public ArrayList<HSPPaymentItemInfo> getItemInfos() {
		// Returns the list that is held internally, so any change the caller makes is visible
		// through this object; it is null when the no-argument constructor was used.
		return mItemInfos;
	}
	
	@Override
	public String toString() {
		// A date that was never set, as with the no-argument constructor, is shown as null.
		return "HSPPaymentProductInfo [ProductID=" + this.mProductID
				+ ", ProductName=" + this.mProductName
				+ ", ProductDescription=" + this.mProductDescription
				+ ", ProductInformation=" + this.mProductInformation
				+ ", Currency=" + this.mCurrency + ", Price="
				+ this.mPrice + ", ValidStartDate="
				+ (this.mValidStartDate == null ? null : this.mValidStartDate.toGMTString()) + ", ValidEndDate="
				+ (this.mValidEndDate == null ? null : this.mValidEndDate.toGMTString()) + "]";
	}	
}
