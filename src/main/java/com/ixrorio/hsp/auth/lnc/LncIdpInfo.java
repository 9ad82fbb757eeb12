package com.ixrorio.hsp.auth.lnc;

import com.ixrorio.hsp.util.Log;

import java.util.Map;

/**
 * @brief The Class LncIdpInfo. Class Launching Notice IDP Info
 */
public class LncIdpInfo {

	/** The id. */
	private final String id;

	/** The secret. */
	private final String secret;

	/** The reserved. */
	private String reserved;

	/** The client id. */
	private final String clientId;

	/** The Constant TAG. */
	private static final String TAG = "LncIdpInfo";

	/**
	 * Instantiates a new lnc idp info.
	 * 
	 * @param lnc
	 *            the lnc
	 */
	private LncIdpInfo(Map<String, Object> lnc) {

		// Missing keys leave the matching field null; these map keys are the names the launching
		// response uses.
		this.id = (String) lnc.get("channelId");
		this.secret = (String) lnc.get("channelSecret");
		this.reserved = (String) lnc.get("memo");
		this.clientId = (String) lnc.get("clientId");
	}

	/**
	 * Creates the intance.
	 * 
	 * @param lnc
	 *            the lnc
	 * @return the lnc idp info
	 */
	static LncIdpInfo createIntance(Map<String, Object> lnc) {
		// Any failure while building the instance, such as a non-String value in the map, is
		// logged and gives null instead of an exception.
		try {
			return new LncIdpInfo(lnc);
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			return null;
		}
	}

	/**
	 * Use this method to get IDP ID.
	 * 
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * Use this method to get IDP Secret.
	 * 
	 * @return the secret
	 */
	public String getSecret() {
		return secret;
	}

	/**
	 * Use this method to get IDP reserved.
	 * 
	 * @return the memo
	 */
	public String getReserved() {
		return reserved;
	}

	/**
	 * Use this method to get IDP Oauth ClientId.
	 * 
	 * @return the clientId
	 */
	public String getClientId() {
		return clientId;
	}

}
