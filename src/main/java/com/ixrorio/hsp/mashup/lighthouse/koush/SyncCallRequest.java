/*
 * Pairs a blocking request with its response by transaction ID. The constructor registers the
 * object in a shared static map and the caller then waits on its lock. setResponse, called from
 * another thread, removes the entry, stores the payload and releases that lock.
 */
package com.ixrorio.hsp.mashup.lighthouse.koush;

import com.ixrorio.hsp.util.MutexLock;

import java.util.LinkedHashMap;
import java.util.Map;

final class SyncCallRequest {

	private static final Map<Long, SyncCallRequest> syncCallRequestMap = new LinkedHashMap<Long, SyncCallRequest>();

	private final MutexLock lock;

	private byte[] mResponseMessage;

	SyncCallRequest(long transactionId) {
		lock = MutexLock.createLock();
		synchronized (syncCallRequestMap) {
			syncCallRequestMap.put(transactionId, this);
		}
	}

	/**
	 * response payload 를 전달받음
	 */
	static void setResponse(long transactionId, byte[] responseMessage) {
		synchronized (syncCallRequestMap) {
			// Because the entry is removed here, a later message with the same ID finds nothing
			// and is ignored.
			SyncCallRequest requestItem = syncCallRequestMap.remove(transactionId);
			if (requestItem != null) {
				requestItem.setResponseMessage(responseMessage);
			}
		}
	}

	/**
	 * 응답대기
	 */
	void waitResponse(long timeout) {
		lock.lock(timeout);
	}

	/**
	 * Response payload를 반환함 
	 */
	byte[] getResponseMessage() {
		return mResponseMessage;
	}

	/**
	 * Response payload를 설정
	 */
	private void setResponseMessage(byte[] responsMessage) {
		this.mResponseMessage = responsMessage;
		lock.unlock();
	}
	

	
}
