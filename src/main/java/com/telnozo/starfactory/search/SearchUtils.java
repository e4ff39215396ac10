/*
 * Sends one keyword search request through HttpHelperUtil and returns the parsed CapitalEntry, or
 * null when the keyword cannot be encoded.
 */
package com.telnozo.starfactory.search;

import com.telnozo.starfactory.chip.model.CapitalEntry;
import com.telnozo.starfactory.http.HttpHelperUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Keyword search over the capital plans: GET api-v1-2/search-artcapital, answered like get-artcapital.
 */
public class SearchUtils {

    /**
     * Only the first page is asked for, so at most 50 results come back.
     */
    private static final int PAGE_SIZE = 50;

    public static CapitalEntry getSearchResultList(String keyword) {
        try {
            // The keyword is URL-encoded as UTF-8, so spaces, & and Chinese characters reach the
            // server intact.
            String reqUri = "http://v.api.backend.example/api-v1-2/search-artcapital?keyword="
                    + URLEncoder.encode(keyword, "UTF-8") + "&page=0&pagesize=" + PAGE_SIZE;
            return HttpHelperUtil.doGet(reqUri, CapitalEntry.class);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            return null;
        }
    }
}
