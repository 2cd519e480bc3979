/*
 * The static block runs once, on first use of the class. It fetches the hardware service binder,
 * turns it into its interface and looks for setFlashlightEnabled on it. Any failure leaves both
 * fields null, and target is set only when the method was found. Callers can therefore test method
 * for null before they call invoke.
 */
package camera;

import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * The flashlight switch of the platform's hardware service, found by reflection on the old
 * platforms that have one; target and method stay null elsewhere.
 */
public final class CameraReflection {
    public static final Object target;
    public static final Method method;

    static {
        Object service = null;
        Method setter = null;
        try {
            Method getService = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
            Object binder = getService.invoke(null, "hardware");
            if (binder != null) {
                Method asInterface = Class.forName("android.os.IHardwareService$Stub").getMethod("asInterface", IBinder.class);
                service = asInterface.invoke(null, binder);
                setter = service.getClass().getMethod("setFlashlightEnabled", boolean.class);
            }
        } catch (Exception | LinkageError e) {
            service = null;
            setter = null;
        }
        target = setter == null ? null : service;
        method = setter;
    }

    /**
     * Every exception is swallowed and turned into null, so a failed call cannot be told apart
     * from a method that returns nothing.
     */
    public static Object invoke(Method method, Object receiver, Object[] args) {
        try {
            return method.invoke(receiver, args);
        } catch (Exception e) {
            return null;
        }
    }
}
