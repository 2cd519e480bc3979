/*
 * Single callback that is told when a PopupModel changes.
 */
package popup;

public interface ModelListener {
    void onModelChanged(PopupModel model);
}
