/*
 * Chooses which OnlineThemeApi query GalleryListTask runs for a page.
 */
package com.velrodex.sms.ui.myhc;

enum GalleryQueryType
{
    QUERY_HCGALLERYLIST_BYCATEGORY_ITEM, QUERY_HCGALLERYLIST_BYCATEGORY, QUERY_HCGALLERYLIST_BYPOPULAR, QUERY_HCGALLERYLIST_BYNEWEST, QUERY_HCGALLERYLIST_BYFAV
}
