package com.velrodex.nextsms.views;

/**
 * Declares no members or behavior.
 */
class RecipientsEditor$1 {}
