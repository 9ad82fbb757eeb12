package com.ixrorio.hsp;

/**
 * 사용자의 게임 상태 Enum<br>
  */
public enum HSPState {
    /** 초기 상태 */
    HSP_STATE_INIT(0),
    /** 온라인 상태 */
    HSP_STATE_ONLINE(1),
    /** 오프라인 상태 */
    HSP_STATE_OFFLINE(2),
    /** 사용 불가 상태 */
    HSP_STATE_UNAVAILABLE(3);

    private final int mValue;

    /**
     * @param value int status code */
    private HSPState(int value) {
        this.mValue = value;
    }

    /** Returns the state matching the given code.<br>
     * @param code int status code
     * @return HSPState instance, or null if no state matches */
    public static HSPState getHSPState(int code) {
        // Linear search over the four states; codes outside 0 to 3 return null, so callers must
        // check for it.
        HSPState[] states = values();
        for (HSPState state : states) {
            if (state.getValue() == code) {
                return state;
            }
        }

        // search failed.
        return null;
    }

    /** 
     * Returns a status of user<br>
     * @return  int status code */
    public int getValue() {
        return this.mValue;
    }
}
