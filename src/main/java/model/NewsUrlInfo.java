package model;

/**
 * Where an article's page is: url is relative to Config.URL.
 */
public class NewsUrlInfo {
    private String url;

    public String getUrl() {
        return url;
    }
}
