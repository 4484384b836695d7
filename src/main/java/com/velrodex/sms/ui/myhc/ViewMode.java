/*
 * Declares three view states, UNINIT, IMAGELIST and IMAGEPREVIEW, with no behaviour attached.
 */
package com.velrodex.sms.ui.myhc;

enum ViewMode {
    UNINIT, IMAGELIST, IMAGEPREVIEW
}
