/*
 * Builds a terms-view result from JSON, given either a data container or a raw string. Every
 * failure path returns null instead of throwing: a null container, an empty string, or any
 * exception while parsing. Callers must therefore null-check the result.
 */
package com.pridalio.android.gamebase.terms.data;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.util2.StringUtils;

public class GamebaseShowTermsViewResult extends ValueObject {
    public boolean isTermsUIOpened;
    public PushConfiguration pushConfiguration;

    public static GamebaseShowTermsViewResult from(GamebaseDataContainer container) {
        if (container == null) {
            return null;
        }

        // The container's data string goes through the same checks, so an empty payload also
        // yields null.
        return from(container.getData());
    }

    public static GamebaseShowTermsViewResult from(String dataString) {
        if (StringUtils.isEmpty(dataString)) {
            return null;
        }

        GamebaseShowTermsViewResult showTermsViewResult = null;
        try {
            // Any parse exception is swallowed and turned into a null result.
            showTermsViewResult = fromJson(dataString, GamebaseShowTermsViewResult.class);
        } catch (Exception e) {
            return null;
        }

        return showTermsViewResult;
    }
}
