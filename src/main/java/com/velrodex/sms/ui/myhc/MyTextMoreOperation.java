/*
 * The actions MyTextMoreTask performs on a single template: delete or share it.
 */
package com.velrodex.sms.ui.myhc;

enum MyTextMoreOperation {
    DELETE_MYTEXT, SHARE_MYTEXT
}
