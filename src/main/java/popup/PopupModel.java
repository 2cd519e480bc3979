/*
 * Holds the one listener to notify, which is null until one is set.
 */
package popup;

// The content of a popup (DispatchTask 0).
public final class PopupModel {
    public ModelListener listener;
}
