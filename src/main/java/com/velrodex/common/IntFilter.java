/*
 * Predicate on a single int, returning whether it is accepted.
 */
package com.velrodex.common;

interface IntFilter {
    boolean accept(int i);
}
