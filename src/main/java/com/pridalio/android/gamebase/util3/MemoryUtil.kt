package com.pridalio.android.gamebase.util3

import android.app.ActivityManager
import android.content.Context

import com.pridalio.android.gamebase.base.log.Logger

/**
 * Returns false when the ActivityManager can't be obtained, so callers treat it as low memory.
 */
fun hasEnoughMemory(context: Context, requiredMemoryByte: Int): Boolean {
    val memoryInfo = ActivityManager.MemoryInfo()
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
    if (activityManager == null) {
        return false
    }

    activityManager.getMemoryInfo(memoryInfo)

    // lowMemory= true : 시스템 메모리가 현저히 부족한 상태로 장치 메모리를 해제해야함
    if (memoryInfo.lowMemory) {
        return false
    }

    // 사용 가능한 메모리가 최소 requiredMemoryByte 이상이어야 함
    val hasEnoughMemory = memoryInfo.availMem >= requiredMemoryByte
    Logger.d(
        "MemoryUtil",
        "requiredMemoryByte : $requiredMemoryByte, availMem : ${memoryInfo.availMem}"
    )
    if (!hasEnoughMemory) {
        return false
    }

    // App 기본 메모리 할당량(MB)이 64MB 초과인지 체크
    return activityManager.memoryClass > 64
}
