/*
 * Declares a source-only annotation for parameters and local variables whose string constants name
 * the get, set, add, remove and remove-all action kinds.
 */
package action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Action Type 상수 값을 지정한다.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
public @interface ActionType {
    String ACTION_GET = "GET";

    String ACTION_SET = "SET";

    String ACTION_ADD = "ADD";

    String ACTION_REMOVE = "REMOVE";

    String ACTION_REMOVE_ALL = "REMOVE_ALL";
}
