/*
 * Holds one Gamebase log record as a string-keyed map (logType, logLevel, body, createTime,
 * transactionID) plus an optional map of user fields. An entry is made either through the Builder,
 * which fills in defaults and validates before the private constructor copies its values, or from
 * a logger library entry whose level is converted with toGbLogLevel. Both paths stamp createTime
 * with the current time. toString renders the map as indented JSON, writing the level by name and
 * adding the user fields.
 */
package com.pridalio.android.gamebase.toastlogger.data

import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.errorcheck.ArgumentValidator
import java.util.HashMap
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

/**
 * Gamebase 로그입니다.
 */
class LogEntry {
    /**
     * The typed getters below cast these values, so each key they read must hold a non-null value
     * of the cast type, or the getter throws.
     */
    private val mData: MutableMap<String, Any?> = HashMap()
    private var mUserField: MutableMap<String, Any>? = null

    private constructor(builder: Builder) {
        mData["logType"] = builder.mLogType
        mData["logLevel"] = builder.mLogLevel
        mData["body"] = builder.mLogMessage
        mData["createTime"] = System.currentTimeMillis()
        mData["transactionID"] = builder.mTransactionId
        // The builder's map object itself is stored, not a copy, so if the builder already had a
        // map, later setUserField calls on that builder also change this entry.
        mUserField = builder.mUserField
    }

    constructor(log: com.cynovio.android.logger.LogEntry) {
        mData["logType"] = log.logType
        val logLevel = log.logLevel
        // A null library level becomes NONE through toGbLogLevel.
        mData["logLevel"] = toGbLogLevel(logLevel)
        mData["body"] = log.logMessage
        mData["createTime"] = System.currentTimeMillis()
        mData["transactionID"] = log.transactionId
        mUserField = log.userFields
    }

    internal fun getAllData(): Map<String, Any?> {
        return mData
    }

    val createTime: Long
        get() = mData["createTime"] as Long

    internal fun getData(key: String): Any? = mData[key]

    val logLevel: LogLevel
        get() = mData["logLevel"] as LogLevel

    val logMessage: String
        get() = mData["body"] as String

    val logType: String
        get() = mData["logType"] as String

    val transactionId: String
        get() = mData["transactionID"] as String

    /**
     * Returns null when no user fields were ever set or when the key is null.
     */
    fun getUserField(key: String?): Any? {
        val userField = mUserField
        return if (userField != null && key != null) userField[key] else null
    }

    fun getUserFields(): Map<String, Any>? {
        return mUserField
    }

    /**
     * A null key or value is silently ignored; the map is created on the first write, and a
     * repeated key replaces its old value.
     */
    fun setUserField(key: String?, value: Any?) {
        if (key == null || value == null) {
            return
        }

        if (mUserField == null) {
            mUserField = HashMap()
        }

        mUserField!![key] = value
    }

    /**
     * A null or empty map is a no-op; incoming entries overwrite existing keys.
     */
    fun setUserFields(fields: Map<String, Any>?) {
        if (fields == null || fields.isEmpty()) {
            return
        }

        if (mUserField == null) {
            mUserField = HashMap()
        }

        mUserField!!.putAll(fields)
    }

    override fun toString(): String {

        // JSONObject(mData) would write the LogLevel object, so putOpt overwrites it with its
        // name, for example a level named DEBUG becomes "logLevel": "DEBUG"; putOpt with a null
        // map leaves userFields out.
        try {
            // LogLevel은 Log level의 name으로 write한다.
            return JSONObject(mData)
                .putOpt("logLevel", logLevel.name)
                .putOpt("userFields", mUserField?.let { JsonUtil.toJSONObject(it) as JSONObject })
                .toString(2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Reached only when JSON building fails, giving the default object string.
        return super.toString()
    }

    class Builder {
        var mLogType: String? = "NORMAL"
        var mLogLevel: LogLevel? = toGbLogLevel(com.cynovio.android.logger.LogLevel.NONE)
        var mLogMessage: String? = ""
        /**
         * The id is drawn once per builder, so every entry built from the same builder shares it
         * unless it is reset.
         */
        var mTransactionId: String? = UUID.randomUUID().toString()
        var mUserField: MutableMap<String, Any>? = null

        /**
         * A null or empty type keeps the previous value, whereas setLogMessage accepts an empty
         * string.
         */
        fun setLogType(type: String?): Builder {
            if (type != null && type.isNotEmpty()) {
                mLogType = type
            }

            return this
        }

        fun setLogLevel(level: LogLevel?): Builder {
            level?.let {
                mLogLevel = it
            }

            return this
        }

        fun setLogMessage(message: String?): Builder {
            message?.let {
                mLogMessage = it
            }

            return this
        }

        fun setTransactionId(transactionId: String?): Builder {
            if (transactionId != null && transactionId.isNotEmpty()) {
                mTransactionId = transactionId
            }

            return this
        }

        fun setUserField(key: String?, value: Any?): Builder {
            if (key == null || value == null) {
                return this
            }

            if (mUserField == null) {
                mUserField = HashMap()
            }

            mUserField!![key] = value

            return this
        }

        fun setUserFields(fields: Map<String, Any>?): Builder {
            if (fields == null || fields.isEmpty()) {
                return this
            }

            if (mUserField == null) {
                mUserField = HashMap()
            }

            mUserField!!.putAll(fields)

            return this
        }

        fun build(): LogEntry {
            // The fields are public vars and can be set to null directly, so these checks catch
            // that before the constructor copies them.
            ArgumentValidator.validateNotNullOrEmpty(mLogType, "Log type cannot be null or empty.")
            ArgumentValidator.validateNotNull(mLogLevel, "Log level cannot be null.")
            ArgumentValidator.validateNotNull(mLogMessage, "Log message cannot be null.")
            ArgumentValidator.validateNotNullOrEmpty(mTransactionId, "Log transaction id cannot be null or empty.")

            return LogEntry(this)
        }
    }

    companion object {
        fun newBuilder(): Builder {
            return Builder()
        }
    }
}
