package model;

/**
 * Paging info that comes with a page of library files; the app reads none of it.
 */
public class LibraryFilePage {
}
