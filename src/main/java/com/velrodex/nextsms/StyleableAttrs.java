package com.velrodex.nextsms;

/**
 * The attribute sets that the custom views read in their constructors. Each is the declare-styleable
 * of the same name in res/values/attrs.xml, so the indices the views use follow that declaration.
 */
public final class StyleableAttrs {

	/** title, subtitle, image */
	public static final int[] UIButton = R.styleable.UIButton;

	/** textColor, textSize, suffix */
	public static final int[] ProgressBarText = R.styleable.ProgressBarText;

	/** title, barDrawable */
	public static final int[] SingleColorPicker = R.styleable.SingleColorPicker;

	/** activeColor, inactiveColor, autoHide, mode */
	public static final int[] CircleFlowIndicator = R.styleable.CircleFlowIndicator;

	private StyleableAttrs() {
	}
}
