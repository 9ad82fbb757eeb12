package com.pridalio.android.gamebase.auth.facebook.buildinfo

import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile

import org.json.JSONException
import org.json.JSONObject

/**
 * 페이스북 유저의 프로필 정보
 */
class FacebookProfile @Throws(JSONException::class) constructor(jsonObject: JSONObject): AuthProviderProfile() {
    /**
     * 페이스북 유저 식별자
     */
    override fun getUserId(): String = this["id"] as String
    /**
     * 페이스북 유저 이름
     */
    fun getName(): String = this["name"] as String
    /**
     * 페이스북 유저 이메일
     */
    fun getEmail(): String = this["email"] as String

    /**
     * Copies every JSON field into the profile map, so the getters read "id", "name" and "email"
     * from it and throw on a cast if a key is absent.
     */
    init {
        this.putAll(JsonUtil.toMap(jsonObject))
    }
}
