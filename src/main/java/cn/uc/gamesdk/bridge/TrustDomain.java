/*
 * Two shared, unsynchronized lists of domains, one for pages and one for downloads. They start
 * empty.
 */
package cn.uc.gamesdk.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * The domains trusted for pages and for downloads.
 */
public class TrustDomain {
    public static final List<String> trustDomainList = new ArrayList<String>();
    public static final List<String> trustDownloadDomainList = new ArrayList<String>();
}
