package app.model;

/**
 * One image file of a template folder in app storage.
 */
public class FileItem {
    private int id;
    private String path;

    public void setId(int id) { this.id = id; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
}
