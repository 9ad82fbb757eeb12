package com.ixrorio.hsp.itemdelivery.model;

import com.ixrorio.hsp.xdr.hsp13.request.DeliveryHeader;

/**
 * The log of one item delivery transaction: the delivery header (game, member, requester) with
 * the event, transaction, times and the status and code that the delivery reached.
 */
public class DeliveryLogHeader extends DeliveryHeader {
	/**
	 * The fields added here are plain values with no checks; unset ones stay zero or null.
	 */
	private int eventNo;
	private long txId;
	private long requestTime;
	private long currentTime;
	private String status;
	private int code;

	public int getEventNo() { return eventNo; }
	public void setEventNo(int eventNo) { this.eventNo = eventNo; }
	public long getTxId() { return txId; }
	public void setTxId(long txId) { this.txId = txId; }
	public long getRequestTime() { return requestTime; }
	public void setRequestTime(long requestTime) { this.requestTime = requestTime; }
	public long getCurrentTime() { return currentTime; }
	public void setCurrentTime(long currentTime) { this.currentTime = currentTime; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public int getCode() { return code; }
	public void setCode(int code) { this.code = code; }
	/**
	 * Getters only, for fields inherited from DeliveryHeader; nothing in this class sets them.
	 */
	public long getMemberNo() { return memberNo; }
	public int getGameNo() { return gameNo; }

	@Override
	public String toString() {
		// Leaves out the times and the header's other fields.
		return "DeliveryLogHeader [eventNo=" + eventNo + ", txId=" + txId + ", memberNo=" + memberNo + ", gameNo=" + gameNo
				+ ", status=" + status + ", code=" + code + "]";
	}
}
