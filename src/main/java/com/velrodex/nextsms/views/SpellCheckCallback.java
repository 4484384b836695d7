/*
 * Receives the spell-check outcome: -1 when cancelled, 0 when there are no errors, 1 when there
 * are errors.
 */
package com.velrodex.nextsms.views;

public interface SpellCheckCallback {

	public void onSpellCheckResult(int result);
}
