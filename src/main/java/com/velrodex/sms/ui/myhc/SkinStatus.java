/*
 * Three skin states; ordinal() yields 0, 1 and 2 in declared order.
 */
package com.velrodex.sms.ui.myhc;

//皮肤的状态:未下载，未应，应用
enum SkinStatus {
    UN_DOWNLOAD, UN_USED, USED
}
