package app.model;

import java.util.ArrayList;

/**
 * Sticky event carrying the chosen category's quotes (or the favourites) to the quote list.
 */
public class CategorySelectedEvent {
    private ArrayList items = new ArrayList();

    public ArrayList getItems() { return items; }
    public void setQuotes(ArrayList items) { this.items = items; }
}
