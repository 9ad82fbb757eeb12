// Stand-in for the old Facebook SDK's Session API (a sign-in service, not rebuilt). Only the members
// that the project calls.
package com.facebook;

/** Who sees what the app publishes for the user. */
public enum SessionDefaultAudience {
    NONE,
    ONLY_ME,
    FRIENDS,
    EVERYONE
}
