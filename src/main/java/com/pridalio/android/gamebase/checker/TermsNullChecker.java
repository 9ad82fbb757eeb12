/*
 * Static guards check a GamebaseTerms instance and its arguments before handing the work to it.
 * When a check fails, the method logs a warning and, if a callback was given, reports a
 * GamebaseError with a null result where one is expected. It then returns without touching the
 * terms object. Once every check passes, the call is forwarded. queryTerms and updateTerms wrap
 * the callback so a null one is skipped. showTerms passes its callback through as is.
 */
package com.pridalio.android.gamebase.checker;

import android.app.Activity;

import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.terms.GamebaseTerms;
import com.pridalio.android.gamebase.terms.GamebaseTermsConfiguration;
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult;
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration;
import com.pridalio.android.gamebase.util2.StringUtils;

public class TermsNullChecker {
    /**
     * Returns false with a warning for a null terms object; otherwise the result is whatever
     * isTermsViewShown reports, not a separate availability check.
     */
    public static boolean isTermsAvailable(GamebaseTerms gamebaseTerms) {
        if (gamebaseTerms == null) {
            Logger.w("GamebaseTermsNullChecker", "'terms' is null");
            return false;
        }

        return gamebaseTerms.isTermsViewShown();
    }

    public static void queryTerms(
            GamebaseTerms gamebaseTerms,
            GamebaseDataCallback<GamebaseQueryTermsResult> callback) {
        // A null terms object is reported as error code 1 with a null result, and the method
        // returns before gamebaseTerms is dereferenced.
        if (gamebaseTerms == null) {
            Logger.w("GamebaseTermsNullChecker", "'terms' is null");

            if (callback != null) {
                callback.onCallback(
                        null,
                        GamebaseError.newErrorWithAppendMessage(
                                "com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker",
                                1,
                                "'terms' is null"));
            }

            return;
        }

        // The wrapper lambda lets callers pass a null callback: the result is dropped instead of
        // being delivered to a null listener.
        gamebaseTerms.queryTerms(
                (data, error) -> {
                    if (callback != null) {
                        callback.onCallback(data, error);
                    }
                });
    }

    public static void updateTerms(
            GamebaseTerms gamebaseTerms,
            GamebaseUpdateTermsConfiguration configuration,
            GamebaseCallback callback) {
        // A missing terms object gets code 1, while every argument failure below gets code 3, so
        // callers can tell the two apart by code.
        if (gamebaseTerms == null) {
            Logger.w("GamebaseTermsNullChecker", "'terms' is null");

            if (callback != null) {
                callback.onCallback(
                        GamebaseError.newErrorWithAppendMessage(
                                "com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker",
                                1,
                                "'terms' is null"));
            }
            return;
        }

        // The checks run in this fixed order and stop at the first failure, so only one error is
        // reported; a configuration with termsSeq -1 and an empty version reports only the
        // termsSeq error.
        if (configuration == null) {
            Logger.w("GamebaseTermsNullChecker", "'GamebaseUpdateTermsConfiguration' is null");

            if (callback != null) {
                callback.onCallback(
                        GamebaseError.newErrorWithAppendMessage(
                                "com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker",
                                3,
                                "'GamebaseUpdateTermsConfiguration' is null"));
            }
            return;
        }
        // Zero passes; only negative sequence numbers are rejected, so termsSeq 0 goes on to the
        // version check.
        if (configuration.getTermsSeq() < 0) {
            Logger.w("GamebaseTermsNullChecker", "'termsSeq' < 0");

            if (callback != null) {
                callback.onCallback(
                        GamebaseError.newErrorWithAppendMessage(
                                "com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker",
                                3,
                                "'termsSeq' < 0"));
            }
            return;
        }
        // The version is rejected whenever StringUtils.isEmpty reports it empty; the log text
        // covers both null and empty.
        if (StringUtils.isEmpty(configuration.getTermsVersion())) {
            Logger.w("GamebaseTermsNullChecker", "'termsVersion' is null or empty");

            if (callback != null) {
                callback.onCallback(
                        GamebaseError.newErrorWithAppendMessage(
                                "com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker",
                                3,
                                "'termsVersion' is null or empty"));
            }
            return;
        }
        // The null test must come first: with the short-circuit ||, isEmpty is only called on a
        // non-null list.
        if (configuration.getContents() == null || configuration.getContents().isEmpty()) {
            Logger.w("GamebaseTermsNullChecker", "The list of 'contents' is null or empty.");

            if (callback != null) {
                callback.onCallback(
                        GamebaseError.newErrorWithAppendMessage(
                                "com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker",
                                3,
                                "The list of 'contents' is null or empty."));
            }
            return;
        }

        // The configuration is unpacked into seq, version and contents, already known to be
        // non-negative, non-empty and non-empty respectively.
        gamebaseTerms.updateTerms(
                configuration.getTermsSeq(),
                configuration.getTermsVersion(),
                configuration.getContents(),
                (error) -> {
                    if (callback != null) {
                        callback.onCallback(error);
                    }
                });
    }

    public static void showTerms(
            GamebaseTerms gamebaseTerms,
            Activity activity,
            GamebaseTermsConfiguration configuration,
            GamebaseDataCallback<GamebaseDataContainer> callback) {
        if (gamebaseTerms == null) {
            Logger.w("GamebaseTermsNullChecker", "'terms' is null");

            if (callback != null) {
                callback.onCallback(
                        null,
                        GamebaseError.newErrorWithAppendMessage(
                                "com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker",
                                1,
                                "'terms' is null"));
            }

            return;
        }

        // The activity is required, but the configuration is not checked here and may reach
        // showTermsView as null.
        if (activity == null) {
            Logger.w("GamebaseTermsNullChecker", "activity is null");

            if (callback != null) {
                callback.onCallback(
                        null,
                        GamebaseError.newErrorWithAppendMessage(
                                "com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker",
                                3,
                                "activity is null"));
            }

            return;
        }

        // The callback is forwarded unwrapped, so handling of a null callback on this path rests
        // with showTermsView.
        gamebaseTerms.showTermsView(
                activity,
                configuration,
                callback);
    }
}
