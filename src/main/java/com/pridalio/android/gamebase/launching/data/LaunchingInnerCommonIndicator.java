package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The optional data collection policies to turn on in the cynovio SDK, and whether to apply them.
 */
public class LaunchingInnerCommonIndicator extends ValueObject {
    boolean useFlag;
    List<String> optionalPolicies;

    public boolean isUseFlag() {
        return useFlag;
    }

    public List<String> getOptionalPolicies() {
        // A missing list reads as a new empty one, so callers can loop without a null check.
        // Changes to it are not kept.
        return optionalPolicies == null ? new ArrayList<String>() : optionalPolicies;
    }
}
