/*
 * Operations GalleryMainTask dispatches on; it reads only the first action passed in.
 */
package com.velrodex.sms.ui.myhc;

enum GalleryMainAction {
    QUERY_MYGALLERYLIST,
    QUERY_MYGALLERYLIST_NAVI,
    PREVIEW,
    DOWNLOAD,
    SEND,
    DELETE_AND_REFRESH,
    SUBMIT_TO_HC
}
