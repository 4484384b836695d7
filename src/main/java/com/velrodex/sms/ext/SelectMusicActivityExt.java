/*
 * Empty subclass: all behavior comes from SelectMusicActivityBase.
 */
package com.velrodex.sms.ext;

import com.velrodex.annotation.KCM;
import com.velrodex.sms.ui.SelectMusicActivityBase;

@KCM
public class SelectMusicActivityExt extends SelectMusicActivityBase {
}
