package app.model;

import java.util.ArrayList;

/**
 * A category of quotes. The list screen reads its name as the title and hands its quotes on.
 */
public class CategoryItem {
    private String category;
    private ArrayList quotes;

    public String getTitle() { return category; }
    public void setCategory(String category) { this.category = category; }

    public ArrayList getQuotes() { return quotes; }
    public void setQuotes(ArrayList quotes) { this.quotes = quotes; }
}
