/*
 * Bundles one list of LibraryFile with one LibraryFilePage and returns both as stored; either is
 * null if never set.
 */
package model;

import java.util.List;

public class LibraryFileResult {

    private List<LibraryFile> list;
    private LibraryFilePage page;

    public List<LibraryFile> getList() {
        return list;
    }

    public void setList(List<LibraryFile> list) {
        this.list = list;
    }

    public LibraryFilePage getPage() {
        return page;
    }

    public void setPage(LibraryFilePage page) {
        this.page = page;
    }
}
