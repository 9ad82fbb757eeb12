// Stand-in for Play's Age Signals API (a library that no registry here serves): the age signals of
// the user. A user that no age verification law covers has no status and no age range.
package com.google.android.play.agesignals;

import java.util.Date;

public final class AgeSignalsResult {
    private final Integer userStatus;
    private final Integer ageLower;
    private final Integer ageUpper;
    private final String installId;
    private final Date mostRecentApprovalDate;

    AgeSignalsResult(Integer userStatus, Integer ageLower, Integer ageUpper, String installId, Date mostRecentApprovalDate) {
        this.userStatus = userStatus;
        this.ageLower = ageLower;
        this.ageUpper = ageUpper;
        this.installId = installId;
        this.mostRecentApprovalDate = mostRecentApprovalDate;
    }

    public Integer userStatus() {
        return userStatus;
    }

    public Integer ageLower() {
        return ageLower;
    }

    public Integer ageUpper() {
        return ageUpper;
    }

    public String installId() {
        return installId;
    }

    public Date mostRecentApprovalDate() {
        return mostRecentApprovalDate;
    }

    @Override
    public String toString() {
        return "AgeSignalsResult{userStatus=" + userStatus + ", ageLower=" + ageLower + ", ageUpper=" + ageUpper
                + ", installId=" + installId + ", mostRecentApprovalDate=" + mostRecentApprovalDate + "}";
    }
}
