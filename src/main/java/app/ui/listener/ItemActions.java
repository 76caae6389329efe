package app.ui.listener;

/**
 * Receives a tap on a list row: an action id and the row's position.
 */
public interface ItemActions {
    void onItemAction(int id, int pos);
}
