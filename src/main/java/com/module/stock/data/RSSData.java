package com.module.stock.data;

/**
 * One news item of a feed. Date and description start empty, since the list shows them only when
 * their length is above 0.
 */
public class RSSData
{
    public String title = "";
    public String link = "";
    public String description = "";
    public String pubDate = "";

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getLink()
    {
        return link;
    }

    public void setLink(String link)
    {
        this.link = link;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getPubDate()
    {
        return pubDate;
    }

    public void setPubDate(String pubDate)
    {
        this.pubDate = pubDate;
    }
}
