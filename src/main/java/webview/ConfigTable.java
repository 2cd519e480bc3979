/*
 * Holds one static, process-wide table of settings chosen while the app runs.
 */
package webview;

import java.util.Hashtable;

public final class ConfigTable {
    // Settings chosen at run time, such as the page engine picked on the start page.
    public static final Hashtable entries = new Hashtable();
}
