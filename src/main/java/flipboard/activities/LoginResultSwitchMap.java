/*
 * Gives the three LoginStatus constants a case number by ordinal: SUCCEEDED 1, FAILED_WITH_MESSAGE
 * 2, FAILED 3.
 */
package flipboard.activities;

import flipboard.service.LoginStatus;

final class LoginResultSwitchMap {
    static final int[] $SwitchMap$flipboard$service$LoginStatus = new int[LoginStatus.values().length];

    static {
        // A separate try per entry lets the class load even if one constant is missing at run
        // time.
        try {
            $SwitchMap$flipboard$service$LoginStatus[LoginStatus.SUCCEEDED.ordinal()] = 1;
        }
        catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$flipboard$service$LoginStatus[LoginStatus.FAILED_WITH_MESSAGE.ordinal()] = 2;
        }
        catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$flipboard$service$LoginStatus[LoginStatus.FAILED.ordinal()] = 3;
        }
        catch (NoSuchFieldError ex) {}
    }
}
