/*
 * Names the gallery's display modes; GalleryListTask treats VIEW_CATEGORY as a category list and
 * every other mode as a page of thumbnails.
 */
package com.velrodex.sms.ui.myhc;

enum GalleryViewMode
{
    VIEW_CATEGORY, VIEW_POPULAR, VIEW_NEWEST, VIEW_FAVOR, VIEW_CATEGORY_ITEM
}
