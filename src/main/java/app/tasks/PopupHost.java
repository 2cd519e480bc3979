/*
 * A plain holder tying a popup's model and anchor to the controller that shows it.
 */
package app.tasks;

import android.view.View;

import popup.PopupModel;

// Holds a popup waiting for its anchor (DispatchTask 0).
public final class PopupHost {
    public PopupModel model;
    public View anchorView;
    public PopupController activePopup;
    public Object pendingOpen;
}
