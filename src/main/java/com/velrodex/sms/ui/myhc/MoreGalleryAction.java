/*
 * Operations for MoreGalleryTask; SEND has no branch there and gives its unknown result.
 */
package com.velrodex.sms.ui.myhc;

enum MoreGalleryAction {
    QUERY_MYGALLERY,
    SUBMIT_TO_HC,
    SEND,
    DELETE_AND_REFRESH
}
