/*
 * Immutable holder for one search string, posted on EventBus and read by
 * ChannelListFragment.keywordBus.
 */
package com.zallelix.base.model;

/**
 * Search text that HomeActivity posts to the channel lists, already trimmed.
 */
public class Keyword {
    private final String keyword;

    public Keyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
