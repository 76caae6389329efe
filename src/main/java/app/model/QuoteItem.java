package app.model;

/**
 * A quote and its author. Gson stores the favourites list with these fields.
 */
public class QuoteItem {
    private String quote, author;
    private int favorite;

    public String getQuote() { return quote; }
    public void setQuote(String quote) { this.quote = quote; }

    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }

    /** 1 when the quote is a favourite, else 0. */
    public int getFavorite() { return favorite; }
    public void setFavorite(int favorite) { this.favorite = favorite; }
}
