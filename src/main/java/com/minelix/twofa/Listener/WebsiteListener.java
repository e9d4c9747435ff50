/*
 * Declares three no-argument callbacks for modifying, viewing and creating a website.
 */
package com.minelix.twofa.Listener;

public interface WebsiteListener {
    void onModifyWebsiteData();

    void onWebsiteInfoData();

    void onNewWebsiteData();
}
