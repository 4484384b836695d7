/*
 * Two kinds of path: absolute and relative.
 */
package com.velrodex.sms.ui.myhc;

enum PathType {
    ABSOLUTE, RELATIVE
}
