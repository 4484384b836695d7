/*
 * Operation codes for template tasks; MyTextLoadTask acts only on QUERY_TEXTLIST and QUERY_MORE.
 */
package com.velrodex.sms.ui.myhc;

enum MyTextOperation {
    QUERY_TEXTLIST,
    QUERY_TEXTDETAIL,
    QUERY_TEXTLIST_NAVI,
    DELETE_MYTEXT, SHARE_MYTEXT,
    QUERY_MORE
}
