/*
 * Parses an RSS feed through SAX callbacks and builds one RSSData per item element, filled with
 * its title, link, description and pubDate. Element text is gathered in one shared buffer, and
 * only while an item is open. A closing child tag copies the trimmed buffer into the current
 * record and clears the buffer. A closing item tag appends the record to the list that
 * startDocument created, so getParsedData is only meaningful after the parse has run.
 */
package com.module.stock.api.xml;

import com.module.stock.data.RSSData;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RSSHandler extends DefaultHandler
{
    /**
     * Set between an item's start and end tags; it gates every field assignment and all text
     * capture.
     */
    public boolean m_b_item = false;
    public boolean m_b_title = false;
    public boolean m_b_link = false;
    public boolean m_b_description = false;
    public boolean m_b_publishdate = false;

    public RSSData m_rssdata;
    public ArrayList<RSSData> m_rss_datas;

    public String m_title = "";
    /**
     * SAX may deliver one element's text in several characters calls, so text builds up here until
     * the matching end tag takes it.
     */
    public StringBuffer m_builder = new StringBuffer();

    public ArrayList<RSSData> getParsedData()
    {
        return m_rss_datas;
    }

    public String getRssTitle()
    {
        return m_title;
    }

    @Override
    public void startDocument() throws SAXException {
        m_rss_datas = new ArrayList<RSSData>();
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes attributes) throws SAXException
    {
        if(localName.equals("item"))
        {
            m_b_item = true;
            // A fresh record per item, so values from the previous item never carry over.
            m_rssdata = new RSSData();
        }
        else if(localName.equals("title"))
        {
            // A title outside an item, such as the channel's own title, sets no flag and is not
            // captured.
            if(m_b_item) m_b_title = true;
        }
        else if(localName.equals("link"))
        {
            if(m_b_item) m_b_link = true;
        }
        else if(localName.equals("description"))
        {
            if(m_b_item) m_b_description = true;
        }
        else if(localName.equals("pubDate"))
        {
            if(m_b_item) m_b_publishdate = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        if(localName.equals("item"))
        {
            m_b_item = false;
            m_rss_datas.add(m_rssdata);
        }
        else if(localName.equals("title"))
        {
            if( m_b_item )
            {
                m_rssdata.setTitle( m_builder.toString().trim() );
                m_builder.setLength(0);
                m_b_title = false;
            }
        }
        else if(localName.equals("link"))
        {
            if( m_b_item )
            {
                m_rssdata.setLink( m_builder.toString().trim() );
                m_builder.setLength(0);
                m_b_link = false;
            }
        }
        else if(localName.equals("pubDate"))
        {
            if( m_b_item )
            {
                m_rssdata.setPubDate( m_builder.toString().trim() );
                m_builder.setLength(0);
                m_b_publishdate = false;
            }
        }
        else if(localName.equals("description"))
        {
            if( m_b_item )
            {
                m_rssdata.setDescription( m_builder.toString().trim() );
                m_builder.setLength(0);
                m_b_description = false;
            }
        }
        else
        {
            // Any other closing tag discards the text gathered since the last reset, so it cannot
            // leak into the next recognised field.
            m_builder.setLength(0);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
    {
        // Text outside items is dropped, which keeps channel-level title and link text out of the
        // buffer.
        if (m_b_item) m_builder.append(ch, start, length);
    }
}
