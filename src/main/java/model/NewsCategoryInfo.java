package model;

/**
 * A news category; its id selects the news list of one tab.
 */
public class NewsCategoryInfo {
    private String id;
    private String categoryName;

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
