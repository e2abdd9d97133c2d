/*
 * Holds one article's id, title, URL, excerpt and description.
 */
package flipboard.objs;

public class FeedArticle extends Base {
	public String articleId;
	public String articleTitle;
	public String articleUrl;
	public String articleExcerpt;

    public String description;
}
