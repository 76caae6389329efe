package app.model;

import java.util.ArrayList;

/**
 * A template folder in app storage and its files.
 */
public class FolderItem {
    private int id;
    private String name;
    private ArrayList files;

    public void setId(int id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public ArrayList getFiles() { return files; }
    public void setFiles(ArrayList files) { this.files = files; }
}
