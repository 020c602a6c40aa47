package com.pritatra.wood.data.entity.through;

/**
 * A menu link of one company: the name shown and the page it opens.
 */
public class ThroughMenuInfo {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
