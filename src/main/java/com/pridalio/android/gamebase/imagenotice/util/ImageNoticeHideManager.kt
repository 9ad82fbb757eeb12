package com.pridalio.android.gamebase.imagenotice.util

import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeInfo
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeType
import com.pridalio.android.gamebase.imagenoticestore.ImageNoticeRepository
import com.pridalio.android.gamebase.noticesupport.NextPopupTimeInfo
import com.pridalio.android.gamebase.noticesupport.toLongList
import org.json.JSONArray

/*
 * 이미지 공지 관련 로컬 파일 데이터 관리
 *
 * - [기존] 지정한 기간 동안 표시하지 않을 이미지 공지 아이디와 숨기는 시간을 SharedPreferences에 저장 (24시간)
 * - [변경] 페이지별 다음 표시 시간을 Map 형태로 관리
 *
 * - 데이터 예시 (as String)
 * `{"nextTimeIdMap":{"101":{"1":1685695948266},"201":{"2":955937111,"3":323545727}}}`
 */
private const val TAG = "ImageNoticeHideManager"
/**
 * 24 hours in milliseconds, 86,400,000; the Int product fits before widening to Long.
 */
private const val HIDE_TIME_DURATION_OLD_MS: Long = (24 * 60 * 60 * 1000)


/**
 * Clearing the old ids runs only after the converted map is stored, so a failure in between keeps
 * the old data for the next migration.
 */
fun migrateToNewFormatIfOldKeyExist(imageNoticeRepository: ImageNoticeRepository = ImageNoticeRepository()) {
    Logger.v(TAG, "migrateToNewFormatIfOldKeyExist()")

    if (!imageNoticeRepository.hasDisabledIds()) {
        Logger.v(TAG, "Not exist. return")
        return
    }

    val convertedMap = convertToNextTimeMap(loadDisabledHideIds())

    Logger.v(TAG, "migrateToNewFormatIfOldKeyExist() : $convertedMap")

    imageNoticeRepository.putNextShowTimeMap(ImageNoticeType.POPUP, convertedMap)
    imageNoticeRepository.clearDisabledIds()
}


fun addNextPopupTime(
    type: ImageNoticeType,
    nextPopupTimeInfo: NextPopupTimeInfo,
    imageNoticeRepository: ImageNoticeRepository = ImageNoticeRepository()): Map<Long, Long>
{
    // 저장된 Map 데이터 로드
    val cachedMap = imageNoticeRepository.getNextShowTimeMap(type)
    Logger.v(TAG, "cachedMap($cachedMap)")

    // Map 데이터 갱신
    val updatedMap = cachedMap
        .toMutableMap()
        .apply {
            // A null next time leaves the map unchanged but still rewrites the stored copy.
            nextPopupTimeInfo.nextTimeMs?.let {
                put(nextPopupTimeInfo.id, it)
            }
        }

    // 다음 팝업 시간 추가
    Logger.v(TAG, "addNextPopupTime($nextPopupTimeInfo)")
    imageNoticeRepository.putNextShowTimeMap(type, updatedMap)

    return updatedMap
}


/**
 * 현재 시간을 기준으로 '노출 가능한' 이미지 공지 페이지만 반환
 */
fun filterPageListToShow(
    type: ImageNoticeType,
    pageListFromServer: List<ImageNoticeInfo.PageInfo>,
    imageNoticeRepository: ImageNoticeRepository = ImageNoticeRepository()): List<ImageNoticeInfo.PageInfo>
{
    Logger.v(TAG, "filterPageListToShow() pageListFromServer: $pageListFromServer")

    val result = mutableListOf<ImageNoticeInfo.PageInfo>()

    for (pageInfo in pageListFromServer) {
        if (shouldShowCurrentId(type, pageInfo.imageNoticeId, imageNoticeRepository)) {
            result.add(pageInfo)
        }
    }

    return result
}


fun updateLocalNextTimeData(
    type: ImageNoticeType,
    pageIdListFromServer: List<Long>,
    imageNoticeRepository: ImageNoticeRepository = ImageNoticeRepository()): Map<Long, Long>
{
    Logger.v(TAG, "updateLocalNextTimeData() pageIdListFromServer: $pageIdListFromServer")

    // 로컬 데이터 불러오기
    val savedNextTime = imageNoticeRepository.getNextShowTimeMap(type)
    Logger.v(TAG, "updateLocalNextTimeData() savedNextTime: $savedNextTime")

    // 로컬 데이터 갱신 (서버 리스트에 존재하고 아직 유효한 데이터만 남김)
    val newIds = mutableMapOf<Long, Long>()

    for ((id, timeMs) in savedNextTime) {
        // Keeps an entry only while its id is still on the server list and its time is in the
        // future; expired or removed ids are dropped.
        if (pageIdListFromServer.contains(id) && readCurrentTime() < timeMs) {
            newIds[id] = timeMs
        }
    }

    // Replaces rather than merges, so entries dropped here are gone from storage.
    imageNoticeRepository.replaceNextShowTimeMap(type, newIds)

    return newIds
}


/**
 * 현재 아이디가 표시 가능한지 여부 반환 (다음으로 표시할 시간 기준)
 *
 * @return true: 표시해야 하는 경우 / false: 표시하면 안 되는 경우 (아직 표시할 시간이 되지 않음)
 */
fun shouldShowCurrentId(
    type: ImageNoticeType,
    imageNoticeId: Long,
    imageNoticeRepository: ImageNoticeRepository = ImageNoticeRepository()
): Boolean
{
    Logger.v(TAG, "shouldShowCurrentId($imageNoticeId)")

    // 이 ID 에 대하여 표시할 최소 시간
    val nextShowTime = imageNoticeRepository.getNextShowTime(type, imageNoticeId, -1L)

    // 표시해야 할 시간이 아직 아닌 경우에만 보여주지 않음 (즉, 시간 값이 있고 이 시간 보다 현재 시간이 작은 경우에는 숨김)
    val result =
        if (nextShowTime != -1L) {
            val currentTime = readCurrentTime()
            // Shows when the stored time has been reached, e.g. a stored time of 1000 and a
            // current time of 1000 means show.
            val shouldShow = currentTime >= nextShowTime

            Logger.v(TAG, "ID($imageNoticeId) : CurrentTime($currentTime) ${if (shouldShow) ">=" else "<"} HideTime($nextShowTime)")
            Logger.v(TAG, "ID($imageNoticeId, $nextShowTime) : ${if (shouldShow) "SHOW" else "HIDE"}")

            shouldShow
        } else {
            // 표시 시간이 등록된 적이 없으므로 보여줘야 하는 케이스
            true
        }

    return result
}


/**
 * 기존 숨김 아이디 목록을 다음 표시 시간 Map(숨긴 시각 + 24시간)으로 변환
 */
fun convertToNextTimeMap(oldList: List<HideIdInfo>): Map<Long, Long>
{
    // On a duplicate id, associate keeps the last entry. For example, hideTimeMs 1,000 becomes
    // 86,401,000.
    return oldList.associate { idInfo ->
        val newValue = idInfo.hideTimeMs + HIDE_TIME_DURATION_OLD_MS
        Logger.v(TAG, "${idInfo.id} : ${idInfo.hideTimeMs} => ${idInfo.id} : $newValue")

        idInfo.id to newValue
    }
}


/**
 * @see convertToNextTimeMap
 */
private fun loadDisabledHideIds(): List<HideIdInfo>
{
    // Any read failure is treated as having no old data.
    val strValue = try {
        PreferencesUtil.getString("gamebase.imagenotice.disable.id.list", "")
    } catch (e: Exception) {
        return mutableListOf()
    }

    // 새로운 JSON 포맷의 데이터 먼저 시도
    // - 형식: {"hideIdList":[{"id":number,"hideTimeMs":number,"hideType":string}]}
    runCatching {
        // The new object format is tried first; a parse error or a missing hideIdList falls
        // through to the old array format.
        return ValueObject.fromJson(strValue!!, HideInfoConverter::class.java)
            .hideIdList!!
            .map { HideIdInfo(it.id, it.hideTimeMs ?: currentTimeMillis(), it.hideType ?: "HIDE_24_HOURS") }
            .toMutableList()
    }

    // 구버전 JSON 포맷의 데이터 시도
    // - 파싱 성공시: [number]
    // - 실패시: 로컬 파일 데이터가 유효하지 않은 포맷으로 판단하여 빈 리스트 반환
    runCatching {
        // The old format stores only ids, so every id gets the current time as its hide time and
        // is hidden for another full 24 hours.
        return JSONArray(strValue)
            .toLongList()
            .map { HideIdInfo(it) }
            .toMutableList()
    }

    // Neither format parsed, so the stored value is treated as unusable.
    return mutableListOf()
}


fun readCurrentTimeMillis(): Long {
    return currentTimeMillis()
}


fun readCurrentTime(): Long {
    return System.currentTimeMillis()
}


private fun currentTimeMillis(): Long {
    return System.currentTimeMillis()
}


/**
 * The image notice screens' way in to the functions above, each with the stored preferences.
 */
object ImageNoticeHideManager {
    fun migrateToNewFormatIfOldKeyExist2() = migrateToNewFormatIfOldKeyExist()

    fun addNextPopupTime2(type: ImageNoticeType, info: NextPopupTimeInfo) = addNextPopupTime(type, info)

    fun filterPageListToShow2(type: ImageNoticeType, pageList: List<ImageNoticeInfo.PageInfo>) = filterPageListToShow(type, pageList)

    fun updateLocalNextTimeData2(type: ImageNoticeType, ids: List<Long>) = updateLocalNextTimeData(type, ids)

    fun shouldShowCurrentId2(type: ImageNoticeType, id: Long) = shouldShowCurrentId(type, id)
}
