package model;

import java.util.List;

/**
 * One page of news articles.
 */
public class NewsInfo {
    private List<NewsItem> items;

    public List<NewsItem> getItems() {
        return items;
    }
}
