package app.tasks;

import popup.PopupModel;

// Holds a popup waiting for its anchor (DispatchTask 0).
public final class PopupHost {
    public PopupModel model;
    public Object anchorView;
    public PopupController activePopup;
    public Object pendingOpen;
}
