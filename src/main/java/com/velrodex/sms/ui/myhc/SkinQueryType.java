/*
 * Request kinds PageLoadTask receives as params[0]; it handles only the first two.
 */
package com.velrodex.sms.ui.myhc;

enum SkinQueryType {
    //皮肤列表，皮肤更多列表，皮肤版本
    QUERY_SKINLIST, QUERY_SKINLIST_MORE, QUERY_SKIN_VERSION
}
