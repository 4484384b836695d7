/*
 * An IntFilter whose accept method passes every int value unconditionally.
 */
package com.velrodex.common;

class AcceptAllFilter implements IntFilter {
    @Override
    public boolean accept(int value) {
        return true;
    }
}
