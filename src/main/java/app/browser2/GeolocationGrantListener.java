/*
 * Grants location to the origin saved at construction when the prompt's positive button is
 * clicked, calling the X5 callback with true and then false. The dialog closes through the
 * button's own default dismissal.
 */
package app.browser2;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

// Grants the page's origin its location.
public final class GeolocationGrantListener implements DialogInterface.OnClickListener {
    public final ChromeClient2 client;
    public final GeolocationPermissionsCallback callback;
    public final String origin;

    public GeolocationGrantListener(ChromeClient2 client, GeolocationPermissionsCallback callback, String origin) {
        this.client = client;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.invoke(origin, true, false);
    }
}
