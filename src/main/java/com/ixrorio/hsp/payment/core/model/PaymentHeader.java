/*
 * Describes one payment message header: who asked (member, receiver member, requester), for which
 * game, product and store, the transaction ids and times, the status and result code, and extra
 * free-form strings. Callers build it through one of several constructors that differ only in
 * which fields they fill, then set the rest with setters; any field a constructor does not take
 * keeps its default. getProductType supplies a default when no type was set, and clone gives a
 * separate header object holding the same values.
 */
package com.ixrorio.hsp.payment.core.model;

import com.ixrorio.hsp.payment.core.constant.ClientApiType;

/**
 * Implements Cloneable so that Object.clone, called in clone below, copies the object instead of
 * throwing CloneNotSupportedException.
 */
public class PaymentHeader implements Cloneable {
	private int eventNo;
	/**
	 * 결제 alias
	 */
	private long txId;
	/**
	 * 결제 요청 time
	 */
	private long requestTime;
	private long currentTime;
	/**
	 * 결제 요청한 memberNo
	 */
	private long memberNo;
	/**
	 * gameNo
	 */
	private int gameNo;
	private String productId;
	private String storeId;
	/**
	 * 해당 전문이 현재 거래 상태값 
	 */
	private String status;
	
	/**
	 * 전문 처리에 대한 return 값
	 */
	private int code;
	/**
	 * 결제 요청시 요청에 대한 origin 정보.
	 */
	private String requester;
	/**
	 * 대리결제를 위한 member번호
	 */
	private long receiverMemberNo;
	private long clientTxNo;
	/**
	 * HSP 내부 결제와 결제 연동 모듈 간의 API를 구분하기 위한 정보
	 */
	private ClientApiType apiType;
	/**
	 * 통신사 결제시 사용되는 통신사 정보
	 */
	private String phoneOperator = "";
	/**
	 * 결제를 위한 추가 정보를 전달하기 위한 용도.
	 */
	private String paraMap = "";
	/**
	 * 결제를 위한 추가 정보를 전달하기 위한 용도.
	 */
	private String reserved = "";
	/**
	 * inapp, subs (미설정 시 inapp)
	 */
	private String productType;
	
	/**
	 * Leaves every number at 0 and most strings null; phoneOperator, paraMap and reserved stay
	 * empty strings.
	 */
	public PaymentHeader() {
	}

	/**
	 * 결제 구조 전문 
	 */
	public PaymentHeader(int eventNo, long txId,
			long requestTime, long currentTime, long memberNo, int gameNo,
			String productId, String storeId, String status, int code,
			String requester, long clientTxNo, String paraMap) {
		// Fills every field named by a parameter; phoneOperator keeps its empty-string default,
		// and receiverMemberNo, apiType, reserved and productType stay unset.
		super();
		this.eventNo = eventNo;
		this.txId = txId;
		this.requestTime = requestTime;
		this.currentTime = currentTime;
		this.memberNo = memberNo;
		this.gameNo = gameNo;
		this.productId = productId;
		this.storeId = storeId;
		this.status = status;
		this.code = code;
		this.requester = requester;
		this.clientTxNo = clientTxNo;
		// paraMap is assigned as passed, so a null argument replaces the empty-string default with
		// null.
		this.paraMap = paraMap;
	}
	
	/**
	 * 결제 구조 전문 
	 */
	public PaymentHeader(int eventNo, long txId,
			long requestTime, long currentTime, long memberNo, int gameNo,
			String productId, String storeId, String status, int code,
			String requester, long clientTxNo, String phoneOperator, String paraMap) {
		// Same as the constructor above, but also takes phoneOperator, which replaces its
		// empty-string default even when null is passed.
		super();
		this.eventNo = eventNo;
		this.txId = txId;
		this.requestTime = requestTime;
		this.currentTime = currentTime;
		this.memberNo = memberNo;
		this.gameNo = gameNo;
		this.productId = productId;
		this.storeId = storeId;
		this.status = status;
		this.code = code;
		this.requester = requester;
		this.clientTxNo = clientTxNo;
		this.phoneOperator = phoneOperator;
		this.paraMap = paraMap;
	}

	public PaymentHeader(int eventNo, long txId,
			long requestTime, long currentTime, long memberNo, int gameNo,
			String productId, String storeId, String status, int code,
			String requester, String paraMap) {
		// Like the first constructor, but without clientTxNo, which therefore stays 0.
		super();
		this.eventNo = eventNo;
		this.txId = txId;
		this.requestTime = requestTime;
		this.currentTime = currentTime;
		this.memberNo = memberNo;
		this.gameNo = gameNo;
		this.productId = productId;
		this.storeId = storeId;
		this.status = status;
		this.code = code;
		this.requester = requester;
		this.paraMap = paraMap;
	}
	
	/**
	 * eventNo 없이 생성하는 결제 구조 전문
	 * @param txId
	 * @param requestTime
	 * @param currentTime
	 * @param memberNo
	 * @param gameNo
	 * @param productId
	 * @param storeId
	 * @param status
	 * @param code
	 * @param requester
	 * @param paraMap
	 */
	public PaymentHeader(long txId,
			long requestTime, long currentTime, long memberNo, int gameNo,
			String productId, String storeId, String status, int code,
			String requester, String paraMap) {
		// eventNo and clientTxNo both stay 0; the two response parsers in this package build their
		// headers through this constructor.
		super();
		this.txId = txId;
		this.requestTime = requestTime;
		this.currentTime = currentTime;
		this.memberNo = memberNo;
		this.gameNo = gameNo;
		this.productId = productId;
		this.storeId = storeId;
		this.status = status;
		this.code = code;
		this.requester = requester;
		this.paraMap = paraMap;
	}	


	public ClientApiType getApiType() {
		return apiType;
	}

	public void setApiType(ClientApiType apiType) {
		this.apiType = apiType;
	}
	
	/**
	 * Falls back to inapp only when nothing was set; an empty string set through setProductType is
	 * returned as it is.
	 */
	public String getProductType() {
		if (productType != null) {
			return productType;
		} else {
			return "inapp";
		}
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public long getClientTxNo() {
		return clientTxNo;
	}

	public void setClientTxNo(long clientTxNo) {
		this.clientTxNo = clientTxNo;
	}

	public int getEventNo() {
		return eventNo;
	}

	public void setEventNo(int eventNo) {
		this.eventNo = eventNo;
	}

	public long getTxId() {
		return txId;
	}

	public void setTxId(long txId) {
		this.txId = txId;
	}

	public long getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	public long getMemberNo() {
		return memberNo;
	}

	public void setMemberNo(long memberNo) {
		this.memberNo = memberNo;
	}

	public int getGameNo() {
		return gameNo;
	}

	public void setGameNo(int gameNo) {
		this.gameNo = gameNo;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
	
	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getRequester() {
		return requester;
	}

	public void setRequester(String requester) {
		this.requester = requester;
	}

	public long getReceiverMemberNo() {
		return receiverMemberNo;
	}

	/**
	 * No constructor takes receiverMemberNo, so it is 0 until this setter is called.
	 */
	public void setReceiverMemberNo(long receiverMemberNo) {
		this.receiverMemberNo = receiverMemberNo;
	}

	public String getPhoneOperator() {
		return phoneOperator;
	}

	public void setPhoneOperator(String phoneOperator) {
		this.phoneOperator = phoneOperator;
	}

	public String getReserved() {
		return reserved;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	public String getParaMap() {
		return paraMap;
	}

	public void setParaMap(String paraMap) {
		this.paraMap = paraMap;
	}
	

	/**
	 * Builds JSON-like text by concatenation: string fields are wrapped in quotes, apiType is
	 * printed through its own toString, and productType is left out.
	 */
	@Override
	public String toString() {
		return "PaymentHeader {\"eventNo\":" + eventNo + ", \"txId\":" + txId
				+ ", \"requestTime\":" + requestTime + ", \"currentTime\":"
				+ currentTime + ", \"memberNo\":" + memberNo + ", \"receiverMemberNo\":"
				+ receiverMemberNo + ", \"gameNo\":" + gameNo + ", \"productId\":\"" + productId + "\""
				+ ", \"storeId\":\"" + storeId + "\"" + ", \"status\":\"" + status + "\"" + ", \"code\":" + code
				+ ", \"requester\":\"" + requester + "\"" + ", \"clientTxNo\":" + clientTxNo
				+ ", \"apiType\":\"" + apiType + "\"" + ", \"phoneOperator\":\"" + phoneOperator + "\""
				+ ", \"paraMap\":\"" + paraMap + "\"" + ", \"reserved\":\"" + reserved + "\""
				+ "}";
	}

	/**
	 * Narrows the return type to PaymentHeader. The copy is shallow: primitives are copied, while
	 * reference fields such as apiType point at the same objects as in the original.
	 */
	public PaymentHeader clone() throws CloneNotSupportedException {
		 return (PaymentHeader)super.clone();
    }
}
