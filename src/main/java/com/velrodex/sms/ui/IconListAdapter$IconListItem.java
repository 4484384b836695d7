package com.velrodex.sms.ui;

public class IconListAdapter$IconListItem {

		private final int iconResId;
		private final String mTitle;
		private int extraValue;


		public IconListAdapter$IconListItem(String title, int iconResId,
				int extraValue) {
			this.iconResId = iconResId;
			this.mTitle = title;
			this.extraValue = extraValue;
		}

		/**
		 * extraValue stays 0 for items built without it.
		 */
		public IconListAdapter$IconListItem(String title, int iconResId) {
			this.iconResId = iconResId;
			mTitle = title;
		}

		public String getTitle() {
			return mTitle;
		}

		public int getIconResId() {
			return iconResId;
		}
		
		public int getExtraValue(){
			
			return extraValue;
		}

	}
