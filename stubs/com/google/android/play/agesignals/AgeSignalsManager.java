// Stand-in for Play's Age Signals API (a library that no registry here serves).
package com.google.android.play.agesignals;

import com.google.android.gms.tasks.Task;

public interface AgeSignalsManager {
    Task<AgeSignalsResult> checkAgeSignals(AgeSignalsRequest request);
}
