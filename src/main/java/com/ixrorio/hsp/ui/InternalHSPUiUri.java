package com.ixrorio.hsp.ui;

/**
 * Internal HSPUiUri actions, parameter keys and values.
 * 
 */
public final class InternalHSPUiUri {

	/**
	 * Whether the uri is an authentication view.
	 */
	public static boolean isAuthView(HSPUiUri uri) {
		if (uri == null) {
			return false;
		}
		// Matches any action under the auth. namespace, e.g. "auth.login.google"; a uri with a
		// null action would throw here.
		return uri.getAction().startsWith(InternalHSPUiUriAction.AUTH_PREFIX); 
	}
	
	/**
	 * Whether the uri is a supports view.
	 */
	public static boolean isSupportsView(HSPUiUri uri) {
		if (uri == null) {
			return false;
		}
		// Plain prefix match, so any action beginning with "supports" counts, with or without a
		// dot.
		return uri.getAction().startsWith("supports"); 
	}

	/**
	 * InternalHSPUiUri action constants.
	 */
	public final class InternalHSPUiUriAction {
		public static final String GNB_VIEW = "gnb";
		public static final String TOPBAR_VIEW = "topbar";
		public static final String TOPBAR_CLOSE = "topbarClose";
		/**
		 * Package-private so isAuthView can match on it; every AUTH_ action below is built from
		 * it, keeping the prefix test true for them.
		 */
		static final String AUTH_PREFIX = "auth.";
		public static final String AUTH_AGREEMENT = AUTH_PREFIX + "agreement";
		public static final String AUTH_CREATE = AUTH_PREFIX + "create";
		public static final String AUTH_LOGIN = AUTH_PREFIX + "login";
		public static final String AUTH_LOGIN_IXRORIO = AUTH_PREFIX + "login.ixrorio";
		public static final String AUTH_LOGIN_NAVER = AUTH_PREFIX + "login.naver";
		public static final String AUTH_LOGIN_OAUTH = AUTH_PREFIX + "login.oauth";
		public static final String AUTH_LOGIN_GOOGLE = AUTH_PREFIX + "login.google";
		public static final String AUTH_LOGIN_LINE = AUTH_PREFIX + "login.line";
		public static final String AUTH_LOGIN_TWITTER_OAUTH_WEBVIEW = AUTH_PREFIX + "login.twitter.oauth.webview";
		public static final String AUTH_LOGIN_FACEBOOK = AUTH_PREFIX + "login.facebook";
		public static final String AUTH_LOGIN_EMAIL = AUTH_PREFIX + "login.email";
		public static final String AUTH_LOGIN_WEB = AUTH_PREFIX + "login.webview";
		public static final String AUTH_MAPPING = AUTH_PREFIX + "mapping";
		public static final String AUTH_MAPPING_EMAIL = AUTH_PREFIX + "mapping.email";
		public static final String AUTH_MAPPING_FACEBOOK = AUTH_PREFIX + "mapping.facebook";
		public static final String AUTH_MAPPING_GOOGLE = AUTH_PREFIX + "mapping.google";
		public static final String AUTH_MAPPING_BAND = AUTH_PREFIX + "mapping.band";
		public static final String AUTH_WELCOME = AUTH_PREFIX + "welcome";
		public static final String PROFILE_IMAGEVIEW = "profile.imageview";
		public static final String PROFILE_MYPROFILE_SMSCERTIFICATION = "profile.myprofile.smscertification";
		public static final String PROFILE_MYPROFILE_RECOMMENDTHISGAME = "profile.myprofile.recommendthisgame";
		public static final String PROFILE_MYPROFILE_PHOTOPICK = "profile.myprofile.photopick";
		public static final String PROFILE_MYPROFILE_PHOTOCROP = "profile.myprofile.photocrop";
		public static final String PROFILE_MYPROFILE_SETTING_PHONENUMBER = "profile.myprofile.setting.phonenumber";
		public static final String RANKING_VS_SELECT = "ranking.vs.select";
		public static final String ACHIEVEMENT_VS_SELECT = "achievement.vs.select";
		// SNS
		public static final String SNS_OAUTH_WEBVIEW = "sns.oauth.webview";
		public static final String SNS_POPUP_WEBVIEW = "sns.popup.webview";
		public static final String SNS_FEED = "sns.feed";
		public static final String SOCIAL_FOLLOW_FOLLOWERS = "social.follow.followers";
		public static final String SOCIAL_FOLLOW_SNS_TWITTER = "social.follow.sns.twitter";
		public static final String SOCIAL_FOLLOW_NICKNAME = "social.follow.nickname";
		public static final String SOCIAL_FOLLOW_CONTACTS = "social.follow.contacts";
		public static final String SOCIAL_LOGIN_SNS_TWITTER = "social.login.sns.twitter";
		// GAME RECOMMENDATION
		public static final String GAMERECOMMENDATION_RECOMMENDER = "gamerecommendation.recommender";
		public static final String GAMERECOMMENDATION_RECOMMENDEE = "gamerecommendation.recommendee";
	}
	
	/**
	 * InternalHSPUiUri parameter key constants.
	 */
	public final class InternalHSPUiUriParameterKey {
		/** Parameter key:: SNS login (boolean) */
		public static final String SNS_LOGIN = "snsLogin";
		/** Parameter key:: new install (boolean) */
		public static final String NEW_INSTALL = "newInstall";
		/** Parameter key:: authentication result (oAuth) */
		public static final String OAUTH_RESULT = "oAuthResult";
		/** Parameter key:: SNS user cancel (boolean) */
		public static final String SNS_USER_CANCEL = "userCancel";
		/** Parameter key:: SNS FEED success (boolean) */
		public static final String SNS_FEED_SUCCESS = "feedSuccess";
		/** Parameter key:: SNS key - name (String) */
		public static final String SNS_FACEBOOK_NAME = "name";
		
		/** Parameter key:: SNS feed key - name (String) */
		public static final String SNS_FEED_NAME = "name";
		/** Parameter key:: SNS feed key - caption (String) */
		public static final String SNS_FEED_CAPTION = "caption";
		/** Parameter key:: SNS feed key - description (String) */
		public static final String SNS_FEED_DESCRIPTION = "description";
		/** Parameter key:: SNS feed key - message (String) */
		public static final String SNS_FEED_MESSAGE = "message";
		/** Parameter key:: SNS feed key - picture (String) */
		public static final String SNS_FEED_PICTURE = "picture";
		/** Parameter key:: SNS feed key - link (String) */
		public static final String SNS_FEED_LINK = "link";
		
		/** Parameter key:: mapping overwrite (boolean) */
		public static final String MAPPING_OVERWRITE_YN = "mappingOverwriteYN";
		
		/**
		 * Key name follows the Twitter API's screen_name field.
		 */
		public static final String SNS_TWITTER_SCRREN_NAME = "screen_name";

		public static final String OAUTH_PROVIDER_NAME = "oAuthProviderName";
		public static final String ACCESS_TOKEN = "accessToken";
		/**
		 * Same "id" key is reused for whichever identity provider the authType selects.
		 */
		public static final String IDP_ID = "id";
		public static final String IDP_CODE = "idpCode";
		public static final String NICKNAME = "nickname";
		public static final String AGE = "age";
		public static final String GENDER = "gender";
		/**
		 * A single space used as the separator when SNS data is split into parts.
		 */
		public static final String SNS_SPLIT_DATA = " ";
		
		/** Parameter key:: view that returned the result
		 * @see HSPUiUri
		 */
		public static final String RETURN_VIEW = "returnView";
		
		/** Parameter key:: whether HSP webViewBase is used */
		public static final String USE_HSP_WEB_UI_BASE = "useHSPWebUiBase";
		
		/**
		 * Parameter key:: whether to do OAuth authentication (true, false)
		 */
		public static final String DO_AUTHENTICATION = "doAuthentication";
		
		public static final String AUTH_TYPE = "authType";
		
		public static final String CERTIFICATION_TYPE = "certificationType";
		
		public static final String SOCIAL_LIST_TYPE = "socialListType";
		
		public static final String ACCESS_VERIFIER = "accessVerifier";
		
		public static final String RANKING_UNIT = "rankingUnit";
		public static final String REDIRECT_URL = "redirectUrl";
		public static final String URLMATCH_CONDITION_CLOSE = "urlmatchConditionClose";
		
		
		public static final String PIN_CODE = "pinCode";
		public static final String SIM_OPERATOR_AU = "simOperatorAu";

		/** Parameter key:: whether PUSH is used (boolean) */
		public static final String DEVICE_USE_PUSH = "usePush";

	}
	
	/**
	 * InternalHSPUiUri parameter value constants.
	 */
	public final class InternalHSPUiUriParameterValue {
		/** Parameter value:: login (String) */
		public static final String AUTH_LOGIN = "login";
		/** Parameter value:: auth mapping (String) */
		public static final String AUTH_MAPPING = "mapping";
		/** Parameter value:: auth mapping email (String) */
		public static final String AUTH_MAPPING_EMAIL = "mapping.email";
		/** Parameter value:: facebook (String) */
		public static final String SNS_FACEBOOK = "facebook";
		/** Parameter value:: twitter (String) */
		public static final String SNS_TWITTER = "twitter";
		/** Parameter value:: line (String) */
		public static final String SNS_LINE = "line";
		/** Parameter value:: email (String) */
		public static final String EMAIL = "email";
    	/** Parameter value:: friend list (String) */
    	public static final String FRIEND_LIST = "freindList";
    	/** Parameter value:: recommend list (String) */
    	public static final String RECOMMEND_LIST = "recommendList";
    	/** Parameter value:: sms (String) */
		public static final String SMS = "sms";
	}

}
