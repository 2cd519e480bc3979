/*
 * Left abstract: subclasses implement the callbacks and share the token field, which starts as
 * null.
 */
package compat;

import android.app.Application;

// Lifecycle callbacks that keep the token of an activity being recreated (DispatchTask 1, 2).
public abstract class RecreationCallbacks implements Application.ActivityLifecycleCallbacks {
    public Object token;
}
