/*
 * Empty subclass: all behavior comes from MusicPickerBase.
 */
package com.velrodex.sms.ext;

import com.velrodex.annotation.KCM;
import com.velrodex.sms.ui.MusicPickerBase;

@KCM
public class MusicPickerExt extends MusicPickerBase {
}
