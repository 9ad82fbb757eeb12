package com.ixrorio.hsp.auth.login;

/**
 * The logged in member as the login server answered it.
 */
public class LoginMemberInfo {
	/**
	 * Public fields with no checks: unset strings stay null and memberNo stays zero.
	 */
	public long memberNo;
	public String birth;
	public String oAuthProvider;
	public String oAuthUserID;
	public String oAuthUserNickName;
	public String photoURL;
	public String thumbnailURL;
	public String idType;
	public String displayName;
	public String reserved;
	public String token;
}
