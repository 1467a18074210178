package model;

/**
 * A document of the library. intime is its upload time in seconds.
 */
public class LibraryFile {
    private String id;
    private String title;
    private long intime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getIntime() {
        return intime;
    }
}
