package com.cynovio.android.push.tag;

import com.cynovio.android.push.PushResult;

import java.util.Set;

/**
 * Receives the result of a user tag task.<br/>
 * 사용자 태그 작업 결과를 전달받습니다.
 */
public interface UserTagCallback {
    /**
     * @param result the result
     * @param tagIds the user's tags after the task, or null on failure
     */
    void onResult(PushResult result, Set<String> tagIds);
}
