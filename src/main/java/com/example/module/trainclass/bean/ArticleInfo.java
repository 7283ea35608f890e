/*
 * Plain data holder for one article, with a getter and setter per field and no logic. Counts such
 * as ClickCount and Rcount are kept as strings; only the id and the channel are ints.
 * SecurityListAdapter reads the title, the creation date, the content and the click count.
 */
package com.example.module.trainclass.bean;

public class ArticleInfo {

    private int ArticleId;
    private String ArticleAuthor;
    /**
     * Forwarded as a string extra to WebActivity when an article is opened.
     */
    private String ClickCount;
    private String Rcount;
    private String ArticleImg;
    private String Tag;
    private String Description;
    /**
     * SecurityListAdapter splits this at the first space, so it is expected as a date, then a
     * space, then a time.
     */
    private String ArticleCreateDate;
    /**
     * Handed to WebActivity as the URL extra, so this is the value that screen receives as its
     * URL.
     */
    private String ArticleContent;
    private int ArticleChannel;
    private String ArticleTitle;

    public int getArticleId() {
        return ArticleId;
    }

    public void setArticleId(int articleId) {
        ArticleId = articleId;
    }

    public String getClickCount() {
        return ClickCount;
    }

    public void setClickCount(String clickCount) {
        ClickCount = clickCount;
    }

    public String getRcount() {
        return Rcount;
    }

    public void setRcount(String rcount) {
        Rcount = rcount;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getArticleAuthor() {
        return ArticleAuthor;
    }

    public void setArticleAuthor(String articleAuthor) {
        ArticleAuthor = articleAuthor;
    }

    public String getArticleImg() {
        return ArticleImg;
    }

    public void setArticleImg(String articleImg) {
        ArticleImg = articleImg;
    }

    public String getArticleCreateDate() {
        return ArticleCreateDate;
    }

    public void setArticleCreateDate(String articleCreateDate) {
        ArticleCreateDate = articleCreateDate;
    }

    public String getArticleContent() {
        return ArticleContent;
    }

    public void setArticleContent(String articleContent) {
        ArticleContent = articleContent;
    }

    public int getArticleChannel() {
        return ArticleChannel;
    }

    public void setArticleChannel(int articleChannel) {
        ArticleChannel = articleChannel;
    }

    public String getArticleTitle() {
        return ArticleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        ArticleTitle = articleTitle;
    }
}
