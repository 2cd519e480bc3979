/*
 * Holds two reflected methods in static fields; both are null until some code assigns them.
 */
package compat;

import java.lang.reflect.Method;

// The framework's activity-stop methods, found by reflection where the platform has them (DispatchTask 3).
public final class ActivityRecreation {
    public static Method stopWithReason;
    public static Method stopActivity;
}
