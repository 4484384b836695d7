/*
 * Chooses the request MmsPlusListTask runs; NEW_AND_REFRESH matches no branch there and ends with
 * a null list.
 */
package com.velrodex.sms.ui.myhc;

enum MmsPlusRequest
{
    QUERY_UPLOADED_FILES, DELETE_AND_REFRESH, NEW_AND_REFRESH
}
