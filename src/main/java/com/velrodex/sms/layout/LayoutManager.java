package com.velrodex.sms.layout;

/**
 * Gives the slide layout sizes: a portrait 320x480 screen, the picture over the top two thirds and
 * the text below it.
 */
public class LayoutManager {
    private static LayoutManager instance;
    private final LayoutParameters parameters = new PortraitParameters();

    private LayoutManager() {
    }

    public static synchronized LayoutManager getInstance() {
        if (instance == null) {
            instance = new LayoutManager();
        }
        return instance;
    }

    public LayoutParameters getLayoutParameters() {
        return parameters;
    }

    /**
     * getLayoutType is the picture height and getOrientation the text height, as LayoutModel reads
     * them.
     */
    private static class PortraitParameters implements LayoutParameters {
        public int getType() {
            return TYPE_SMALL;
        }

        public String getLayoutName() {
            return "portrait";
        }

        public int getLayoutType() {
            return PORTRAIT_HEIGHT * 2 / 3;
        }

        public int getWidth() {
            return PORTRAIT_WIDTH;
        }

        public int getHeight() {
            return PORTRAIT_HEIGHT;
        }

        public int getOrientation() {
            return PORTRAIT_HEIGHT - getLayoutType();
        }
    }
}
