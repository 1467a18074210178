package model;

/**
 * Navigation info a news page may be given (News.setInfo); nothing reads its content.
 */
public class NewsNavigateInfo {
}
