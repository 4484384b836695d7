/*
 * Lists the two image fit modes, CROP and FIT.
 */
package com.velrodex.sender;

public enum ImageFitMode {
    CROP,
    FIT
}
