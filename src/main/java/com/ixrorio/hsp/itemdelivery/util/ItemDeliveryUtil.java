/*
 * Helpers that prepare delivery request data: getStackTrace renders a throwable's trace to a
 * string, the two create methods fill headers from the current HSPCore session and device id, and
 * makeHeaderParams flattens a log header into a string map of request parameters. When
 * HSPCore.getInstance() returns null, the create methods return headers holding only their default
 * field values.
 */
package com.ixrorio.hsp.itemdelivery.util;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.itemdelivery.constant.ClientStatus;
import com.ixrorio.hsp.itemdelivery.constant.ClientStatusCode;
import com.ixrorio.hsp.itemdelivery.model.DeliveryLogHeader;
import com.ixrorio.hsp.xdr.hsp13.request.DeliveryHeader;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ItemDeliveryUtil {
	
	public static String getStackTrace(Throwable e) {
		
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		e.printStackTrace(printWriter);
		return result.toString();
	}
	

	public static DeliveryHeader createDeliveryHeader() {
		DeliveryHeader header = new DeliveryHeader();
	
		HSPCore core = HSPCore.getInstance();
		if( core == null ){
			return header;
		}
		
		header.gameNo	= core.getGameNo();
		header.memberNo	= core.getMemberNo();
		header.requester = HSPUtil.getUniqueDeviceID();
		
		return header;
	}

	
	public static DeliveryLogHeader createDeliveryLogHeader(long txId) {
		DeliveryLogHeader header = new DeliveryLogHeader();
		
		HSPCore core = HSPCore.getInstance();
		if( core == null ){
			return header;
		}
		
		// A new log header starts with status DL100 and code SUCCESS (0); request time and current
		// time each read the clock separately.
		header.setCode(ClientStatusCode.SUCCESS.getValue());
		header.setCurrentTime(System.currentTimeMillis());
		header.setEventNo(2);
		header.gameNo	= core.getGameNo();
		header.memberNo = core.getMemberNo();
		header.setRequestTime(System.currentTimeMillis());
		header.requester = HSPUtil.getUniqueDeviceID();
		header.setStatus(ClientStatus.DL100_STARTED_ITEM_DELIVERY_TRANSACTION.getValue());
		header.setTxId(txId);
		
		return header;
	}
	

	public static Map<String, String> makeHeaderParams(DeliveryLogHeader header) {
		Map<String, String> headerParams = new HashMap<String, String>();

		headerParams.put("eventNo", String.valueOf(header.getEventNo()));
		headerParams.put("txId", String.valueOf(header.getTxId()));
		headerParams.put("requestTime", String.valueOf(header.getRequestTime()));
		headerParams.put("currentTime", String.valueOf(header.getCurrentTime()));

		long newMemberNo = header.getMemberNo();
		int newGameNo = header.getGameNo();

		// Non-positive numbers, such as the 0 left in a header created while HSPCore was null, are
		// replaced by the live session values, so a header with memberNo 0 goes out with HSPCore's
		// current member number.
		if (newMemberNo <= 0) {
			newMemberNo = HSPCore.getInstance().getMemberNo();
		}
		if (newGameNo <= 0) {
			newGameNo = HSPCore.getInstance().getGameNo();
		}
		
		headerParams.put("memberNo", String.valueOf(newMemberNo));
		headerParams.put("gameNo", String.valueOf(newGameNo));
		headerParams.put("status", URLEncoder.encode(header.getStatus()));
		headerParams.put("code", String.valueOf(header.getCode()));
		
		// The requester is read again from the device instead of from the header; both encoded
		// values use the single-argument URLEncoder.encode, which applies the platform default
		// encoding.
		headerParams.put("requester", URLEncoder.encode(HSPUtil.getUniqueDeviceID()));

		return headerParams;
	}
}
