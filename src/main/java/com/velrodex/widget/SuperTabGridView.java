/*
 * Shows one page of a grid of tappable items, which can be icons, smiley images, text emoticons or
 * emoji, laid out as rowCount rows by columnCount columns. The constructor only stores the items,
 * page, listeners and item type. No children exist until setUpViews or setNumberCount runs
 * populateViews, which builds one child per item and attaches the listeners. onMeasure derives the
 * shared cell width and row height and saves cellWidth, which onLayout then reads, so layout
 * relies on an earlier measure pass. Clicks report an index that counts across all pages.
 */
package com.velrodex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.common.NameValuePair;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.SmileyManager;

import java.util.List;

public class SuperTabGridView  extends ViewGroup{
	   	private List<Object> items;
	    private int cellWidth = 0;
	    /**
	     * Defaults give a 4 by 2 grid (8 cells per page); setNumberCount replaces both values.
	     */
	    int columnCount = 4;
	    private int horizontalGap = 6;
	    private int verticalGap = 6;
	    int rowCount = 2;
	    private int pageIndex = 0;
	    /**
	     * Picks the child built for each item: 0 makes an IconView from a StringPair, 1 a smiley
	     * from a NameValuePair, 2 a text emoticon from a NameValuePair, 3 an emoji from an
	     * Integer; items must hold the matching type or the casts throw ClassCastException.
	     */
	    private int itemType=0;
	    
	    OnViewClickListener childClickListener;
	    OnTouchListener childTouchListener;
	    
		public SuperTabGridView(Context context, List<Object> items,int pageIndex ,OnViewClickListener childClickListener,OnTouchListener childTouchListener,int itemType) {
			super(context);			
		    this.items= items;	
		    this.pageIndex = pageIndex;
		    this.childClickListener=childClickListener;
		    this.childTouchListener=childTouchListener;
		    this.itemType = itemType;
		}
		public void setOnChildrenTouchListener(OnTouchListener listener) {
			this.childTouchListener=listener;
		}
		public void setOnChildClickListener(OnViewClickListener listener) {
			this.childClickListener=listener;
		}

		/**
		 * Children slide in with slide_left_in the next time they are laid out.
		 */
		public void setAnimation() {
			Animation an = android.view.animation.AnimationUtils.loadAnimation(
					getContext(), R.anim.slide_left_in);

			LayoutAnimationController lac = new LayoutAnimationController(an);
			setLayoutAnimation(lac);
		}
		/**
		 * Rebuilds the children at once so they match the new grid; both values must be positive
		 * because onMeasure divides by them.
		 */
		public void setNumberCount(int row, int column){
			this.columnCount=column;				
			this.rowCount = row;
			setUpViews();			
		}
		/**
		 * An empty list skips populateViews, so any children from an earlier call stay in place.
		 */
		public void setUpViews(){		
			if (items.size()!=0){
			   populateViews(pageIndex);
			}
		}
	    private void populateViews(int pageIndex) {
	        int itemsSize = items.size();	       
	        // Clearing first lets repeated calls replace the children rather than append to them.
	        removeAllViews();
			LayoutInflater inflater = (LayoutInflater) getContext()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	        for (int i = 0; i<itemsSize; i++) {
	        	// An effectively final copy of i, so the anonymous click listener below can
	        	// capture it.
	        	int itemIndex = i;
	            // button is the view that receives the listeners and view is the one added to the
	            // grid; for smileys they differ, since the ImageButton sits inside the inflated
	            // layout.
	            View button =null;
	            View view =null;
	            if(itemType==0){
	            	button = new IconView(getContext());
	            	((IconView)button).setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_grid_selector"));
	            	((IconView) button).setIconItem((StringPair)items.get(i));
	            	view = button;
	            }else if(1==itemType){
	            	view = inflater.inflate(R.layout.smile_item, null);
	            	NameValuePair nvp=(NameValuePair)items.get(i); 
	            	TextView tv = (TextView)view.findViewById(R.id.tvButton);
					ImageButton img = (ImageButton)view.findViewById(R.id.imgButton);

					img.setVisibility(View.VISIBLE);
					// The item key is parsed as a decimal resource id, so a non-numeric key throws
					// NumberFormatException.
					Drawable d = SmileyManager.getInstanceForTheme(
							getContext(), null).getDrawableFromResID(Integer.valueOf(nvp.getKey()));
					img.setImageDrawable(d);
	            	img.setBackgroundDrawable(SenderUtils.getSkinDrawable("ic_smile_t_bg"));
					// A value with exactly two parts is tagged with the parts swapped, so "a&&&&b"
					// becomes "b&&&&a"; any other value falls back to the key as the tag.
					String[] s = nvp.getValue().split("&&&&");
					if (s.length==2){
						img.setTag(s[1]+"&&&&"+s[0]);
					}else{
						img.setTag(nvp.getKey());
					}
	            	button = img;
	            }else if(2==itemType){
	            	view = inflater.inflate(R.layout.emotion_item, null);
	            	NameValuePair nvp=(NameValuePair)items.get(i); 
	            	TextView tv = (TextView)view.findViewById(R.id.tvButton);
					button = tv;
					ImageButton img = (ImageButton)view.findViewById(R.id.imgButton);
					tv.setText(nvp.getKey());
					tv.setTextColor(SenderUtils.getSkinColor("smileys_button_text_color"));
					tv.setBackgroundDrawable(SenderUtils.getSkinDrawable("ic_smile_t_bg"));

					tv.setTag(nvp.getKey());
					// Text is centred on every platform except Cupcake.
					if(!SenderUtils.isCupcake()){
						tv.setGravity(Gravity.CENTER);
					}
					// The final tag is the key and value joined with "&&&&", replacing the
					// key-only tag set above.
					tv.setTag(nvp.getKey()+"&&&&"+nvp.getValue());					
	            }else if(3==itemType){
	            	 view = inflater.inflate(R.layout.emoji_item, null);
	            	 Integer item1=(Integer) items.get(i);
	            	 // The root of emoji_item must itself be an ImageView for this cast.
	            	 ImageView img = (ImageView)view;
	            	 img.setImageDrawable(SenderUtils.getEmojiDrawable(item1));
	            	 img.setFocusable(false);
	            	 img.setFocusableInTouchMode(false);
	            	 img.setClickable(true);
	            	 img.setTag(item1);
	            	 button = img;
	            }

	            // The WRAP_CONTENT params are only nominal, because onMeasure forces exact cell
	            // sizes.
	            addView(view,params);
	            
	            if (childClickListener!=null){
		              button.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The global index is itemIndex + pageIndex * rowCount * columnCount,
							// e.g. item 3 on page 2 of a 4 by 2 grid gives 3 + 2 * 8 = 19;
							// rowCount and columnCount are read at click time.
							childClickListener.onClick(v, 
									pageIndex, itemIndex+pageIndex*rowCount*columnCount);
						}
					});	  	        
	    		}	            
	            if (childTouchListener!=null){
		              // The wrapper reads the childTouchListener field on every touch, so a later
		              // setOnChildrenTouchListener reaches existing children, but only children
		              // built while a listener was set.
		              button.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return childTouchListener.onTouch(v, event);
						}
					});
		        }
	            

	        }
	    }

	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        int numCols = columnCount;
	        int numRows = rowCount;

	        // Sets this view's own measured size from the incoming specs; the child sizes below
	        // are taken from the spec sizes.
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	        int itemCount = getChildCount();
	        int width = MeasureSpec.getSize(widthMeasureSpec);
	        int height = MeasureSpec.getSize(heightMeasureSpec);
	        // A row's height subtracts one gap per row, e.g. height 200, 2 rows, gap 6 gives (200
	        // - 12) / 2 = 94; the width keeps numCols + 1 gaps, e.g. 480 across 4 columns gives
	        // (480 - 30) / 4 = 112.
	        int itemHeight = (height - (numRows * verticalGap)) / numRows;
	        cellWidth= (width - ((numCols + 1) * horizontalGap)) / numCols;

	        int childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
	        int childHeightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);

	        for (int row = 0; row < numRows; row++) {
	            for (int col = 0; col < numCols; col++) {
	                // Children past the last cell, or past the child count, are never measured.
	                if (((row * numCols) + col) < itemCount) {
	                    getChildAt((row * numCols) + col).measure(childWidthSpec, childHeightSpec);
	                } else {
	                    break;
	                }
	            }
	        }
	    }

	    @Override
	    protected void onLayout(boolean changed, int l, int t, int r, int b) {
	        int numCols = columnCount;
	        int numRows = rowCount;

	        for (int row = 0; row < numRows; row++) {
	            for (int col = 0; col < numCols; col++) {
	                int index = (row * numCols) + col;

	                if (index < getChildCount()) {
	                    View child = getChildAt(index);

	                    // Each cell is offset by whole cells plus one gap per column up to and
	                    // including its own, e.g. column 2 with width 112 and gap 6 gives 224 + 18
	                    // = 242; rows work the same way using the child's measured height, which
	                    // equals itemHeight.
	                    int childLeft = 0 + (cellWidth*col) + (this.horizontalGap * (col + 1));
	                    int childTop = 0 + (child.getMeasuredHeight() * row) + (this.verticalGap * (row + 1));

	                    child.layout(childLeft, childTop, childLeft + cellWidth,  childTop + child.getMeasuredHeight());
	                } else {
	                    break;
	                }
	            }
	        }
	    }

}
