package model;

import java.util.List;

/**
 * A node of the library's subject tree: class, subject, then leaf. sub holds the next level.
 */
public class LibrarySubjects {
    private String id;
    private String name;
    private List<LibrarySubjects> sub;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<LibrarySubjects> getSub() {
        return sub;
    }
}
