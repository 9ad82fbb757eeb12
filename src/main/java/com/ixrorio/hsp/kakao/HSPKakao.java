package com.ixrorio.hsp.kakao;

import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.kakao.api.Kakao;

/**
 * HSP's Kakao module: the Kakao SDK of the app, made with the Kakao client of the launching info.
 */
public final class HSPKakao {
	private static Kakao sKakao;

	private HSPKakao() {
	}

	/**
	 * Synchronized so that concurrent first calls build only one Kakao. Later changes to the
	 * launching info are never picked up.
	 */
	public static synchronized Kakao getKakaoInstance() {
		if (sKakao == null) {
			LncIdpInfo idpInfo = LncInfoManager.getIdpInfo("kakao");
			sKakao = new Kakao(ResourceUtil.getContext(), idpInfo.getId(), idpInfo.getSecret());
		}
		return sKakao;
	}
}
