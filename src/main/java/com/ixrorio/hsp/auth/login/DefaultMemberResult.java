package com.ixrorio.hsp.auth.login;

/**
 * The default (device) member of this device as the login server answered it.
 */
public class DefaultMemberResult {
	/**
	 * Public fields with no checks: unset strings stay null, numbers zero, isMapping false.
	 */
	public long defaultMemberNo;
	public String defaultNickname;
	public boolean isMapping;
	public String returnMessage;
	public String reserved;
}
