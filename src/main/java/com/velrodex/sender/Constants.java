package com.velrodex.sender;

/** Screen classes that SenderUtils.getScreenType returns, and the app's storage paths. */
public class Constants {
    public static final String SCREEN_TALL = "tall";
    public static final String SCREEN_EXTRA_TALL = "extra_tall";
    public static final String SCREEN_EXTRA_TALL_WIDE = "extra_tall_wide";
    public static final String SCREEN_EXTRA_TALL_LONG = "extra_tall_long";

    public static final String BASE_DIR = SenderConfig.STORAGE_ROOT;
    public static final String DEFAULT_CATEGORY_PATH = BASE_DIR + "image/";
}
