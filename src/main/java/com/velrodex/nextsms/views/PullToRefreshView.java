/*
 * A vertical layout that adds a pull-to-refresh header above its XML children and a load-more
 * footer below them. The header starts hidden by a negative top margin of its own height. Both
 * drags move only that margin: pulling down raises it towards 0 to reveal the header, and pulling
 * up lowers it past the header and footer heights to scroll the footer into view.
 * onInterceptTouchEvent claims a drag only when canPull finds the list or scroll view at its edge,
 * and canPull also records the direction. onTouchEvent then moves the margin and, on release,
 * either starts a refresh and calls the listener or snaps the header back.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrodex.nextsms.R;

/**
 * 自定义的下拉控件
 * 
 */
public class PullToRefreshView extends LinearLayout {

	private static final String TAG = "PullToRefreshView";

	private View headerView;
	private View footerView;

	private AdapterView<?> adapterView;
	private ScrollView scrollView;

	private ImageView headerImage;
	private ImageView footerImage;
	private TextView headerText;
	private TextView footerText;
	private ProgressBar headerProgress;
	private ProgressBar footerProgress;
	
	/**
     * header状态——准备下拉刷新
     */
    private static final int HEADER_PULL_TO_REFRESH = 2;
     
    /**
     * header状态——释放刷新
     */
    private static final int HEADER_RELEASE_TO_REFRESH = 3;
     
    /**
     * header状态——刷新
     */
    private static final int HEADER_REFRESHING = 4;
    
	/**
	 * header状态——初始
	 */
	private static final int HEADER_INIT = 0;
	
	 /**
     * footer状态——初始
     */
    private static final int FOOTER_INIT = 0;
     
    /**
     * footer状态——准备上拉刷新
     */
    private static final int FOOTER_PULL_TO_REFRESH = 2;
     
    /**
     * footer状态——释放刷新
     */
    private static final int FOOTER_RELEASE_TO_REFRESH = 3;
     
    /**
     * footer状态——刷新
     */
    private static final int FOOTER_REFRESHING = 4;

    /**
     * Written by canPull and read by onTouchEvent, so the direction is fixed when a drag is
     * claimed.
     */
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = 0;

	/**
	 * header状态
	 */
	private int headerState = HEADER_INIT;
	
	 /**
     * footer状态
     */
    private int footerState = FOOTER_INIT;
    
    /**
     * 拖动方向
     */
    private int pullDirection;

	/**
	 * Raw screen Y of the last handled point; set on ACTION_DOWN and after each accepted move.
	 */
	private int lastY;

	/**
	 * Measured once at construction and used as the negative margin that keeps the header
	 * off-screen.
	 */
	private int headerHeight;
	
	private int footerHeight;

	/**
	 * 是否正在刷新
	 */
	private boolean isRefreshing;

	private LayoutInflater inflater;

	private RotateAnimation flipAnimation;
	private RotateAnimation reverseFlipAnimation;

	/**
	 * Called when the header release threshold is reached.
	 */
	private OnFooterRefreshListener2 headerListener;
	private OnFooterRefreshListener footerListener;

	
	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	/**
	 * 初始化layout的参数设置
	 */
	private void init() {
		// 箭头动画
		flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// Both rotations keep their end angle after finishing, so the arrow stays flipped.
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(250);
		flipAnimation.setFillAfter(true);
		reverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		reverseFlipAnimation.setDuration(250);
		reverseFlipAnimation.setFillAfter(true);
		
		// The inflater is needed by initHeader here and by initFooter later.
		inflater = LayoutInflater.from(getContext());
		
		initHeader();
	}
	
    /**
     * Call only after inflation has finished, since footerText is assigned in onFinishInflate.
     */
    public void setViewSkinTextColor(int textColor){
    	headerText.setTextColor(textColor);
    	footerText.setTextColor(textColor);
    }

	/**
	 * 初始化header的layout
	 */
	private void initHeader() {
		headerView = inflater.inflate(R.layout.refresh_header,this,false);
		headerImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);

		headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
		// Measured before layout so that its height is known for the hiding margin.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// Added as child 0 with a negative margin equal to its height, which places it just above
		// the visible area.
		params.topMargin = -headerHeight;
		addView(headerView, params);
	}
	
	/**
     * 初始化footer的layout
     */
    private void initFooter() {
        footerView = inflater.inflate(R.layout.refresh_footer,this,false);
         
        footerImage = (ImageView) footerView.findViewById(R.id.pull_to_load_image);
         
        footerText = (TextView) footerView.findViewById(R.id.pull_to_load_text);
         
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);
        measureView(footerView);
        footerHeight = footerView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight);
        // Added with no margin; it becomes visible only when the header margin moves below
        // -headerHeight.
        addView(footerView, params);
    }
	
	 @Override
    protected void onFinishInflate() {
		 super.onFinishInflate();
	        
	        // Order matters: the footer must already be the last child before findScrollableChild
	        // runs, since that loop skips the last child.
	        initFooter();
	        
	        findScrollableChild();
    }
	
	/**
     * 获取可以滚动的view
     */
    private void findScrollableChild() {
            
            // Three is the minimum: header, scrollable content and footer.
            int childCount = getChildCount();
            if(childCount < 3) {
                    throw new IllegalArgumentException("this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
            }
            
            // Stops before the last child (the footer); when several children qualify, the last
            // AdapterView or ScrollView found is kept.
            for(int i = 0;i < childCount - 1;i ++) {
                    View child = getChildAt(i);
                    if(child instanceof AdapterView<?>) {
                            adapterView = (AdapterView<?>)child;
                    }
                    if(child instanceof ScrollView) {
                            scrollView = (ScrollView)child;
                    }
            }
            if(adapterView == null && scrollView == null) {
                    throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
            }
    }

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// Width comes from the layout params against an unspecified parent size. Height is exact
		// when the params give a positive height; otherwise it is unbounded, so the view reports
		// its natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	@Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean interceptToucheEvent = false;
		int y = (int)event.getRawY();
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				lastY = y;//也可以使用event.getY()来替代getRawY()的使用
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves under 10 px are ignored so taps and small jitters reach the children.
				int deltaY = y - lastY;
				if(Math.abs(deltaY)<10){
					break;
				}
				// canPull also sets pullDirection as a side effect.
				if (canPull(deltaY)) {
					interceptToucheEvent = true;
				}
				break;
			default:
				break;
		}
        return interceptToucheEvent;
    }
     
    @Override
    public boolean onTouchEvent(MotionEvent event) {
            
        // While isRefreshing is set, every event is consumed and nothing moves.
        if(isRefreshing) {
                return true;
        }
         
        int y = (int)event.getRawY();
        switch(event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                    
            	// lastY is not updated for a rejected small move, so small steps add up until they
            	// reach 10 px.
            	int deltaY = y - lastY;
				if(Math.abs(deltaY)<10){
	           			return false;
	           	}
                        
                // Each accepted step moves the margin by only 30% of the finger distance.
                if(pullDirection == DRAG_DOWN) {
                    Log.i(TAG, " pull down!parent view move!");
                    onHeaderPull(deltaY);
                }else if(pullDirection == DRAG_UP) {
                    Log.i(TAG, "pull up!parent view move!");
                    onFooterPull(deltaY);
                }
                        
                lastY = y;
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                    
            	// The header margin decides both outcomes. Pulling down far enough to bring it to
            	// 0 or above starts the header refresh. Pulling up starts the footer refresh once
            	// it has gone past the combined header and footer heights. Example: with header 60
            	// and footer 50, a margin of -115 starts it and -100 snaps back to -60.
            	int headerTopMargin = getHeaderTopMargin();
                if(pullDirection == DRAG_DOWN) {
                    if(headerTopMargin >= 0) {
                    	//如果下拉超过了headerHeight，那么就显示正在刷新
                            startHeaderRefresh();
                    }else {
                    	//如果下拉拉不到headerHeight，就隐藏header
                            setHeaderTopMargin(-headerHeight);
                    }
                }else if(pullDirection == DRAG_UP){
                    if(Math.abs(headerTopMargin) >= headerHeight + footerHeight) {
                            startFooterRefresh();
                    }else {
                            setHeaderTopMargin(-headerHeight);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

	 /**
     * 是否可以上拉或者下拉
     * @param deltaY
     * @return
     */
    private boolean canPull(int deltaY) {
            
        // No new drag can start while either end is refreshing.
        if(headerState == HEADER_REFRESHING || footerState == FOOTER_REFRESHING) {
                return false;
        }
        if(adapterView != null) {
                //对于ListView和GridView
        	if(deltaY>0){
        			// Pulling down is allowed only when the first item is at position 0 and its
        			// top is exactly 0, or within 8 px of the list's top padding. Example: padding
        			// 10 and top 4 give a difference of 6, which is allowed.
        			View child =  adapterView.getChildAt(0);
        			if(child==null){
        				  return false;
        			}
        			 // If it is 1st item and it is fully shown
        	        if(adapterView.getFirstVisiblePosition() == 0 && child.getTop() == 0) {
                        pullDirection = DRAG_DOWN;
                        return true;
                    }
        	        int top = child.getTop();
                    int padding = adapterView.getPaddingTop();
        	        //针对list 允许一定向上白边
        	        if (adapterView.getFirstVisiblePosition() == 0 && Math.abs(top - padding) <=8){
                        pullDirection = DRAG_DOWN;
                        return true;
                    }
        	}else if(deltaY < 0){
        		View lastChild = adapterView.getChildAt(adapterView.getChildCount() - 1);
        		if(lastChild == null)  {
                        // No views in this list, so no pull
                        return false;
                    }
                    
                    // If it is the last view, and it is fully shown
                    
                    if(lastChild.getBottom() <= getHeight() && adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
                            // Reached only when the last adapter item is visible and its bottom is
                            // inside this layout.
                            pullDirection = DRAG_UP;
                            return true;
                    }
        	}
        }
        if(scrollView != null) {
                //对于ScrollView
                View child = scrollView.getChildAt(0);
                // The ScrollView allows pulling down at scroll 0, and pulling up once its
                // content's bottom is within this layout's height.
                if(deltaY > 0 && scrollView.getScrollY() == 0) {
                        pullDirection = DRAG_DOWN;
                        return true;
                }else if(deltaY < 0 && child.getMeasuredHeight() <= getHeight() + scrollView.getScrollY()) {
                        pullDirection = DRAG_UP;
                        return true;
                }
        }
        return false;
    }
     
    /**
     * header拉动
     * @param deltaY
     */
    private void onHeaderPull(int deltaY) {
            
            // Labels change by margin range: 0 or above means release to refresh. A margin between
            // -headerHeight and 0 restores the pull label.
            int topMargin = moveHeader(deltaY);
            
            if(topMargin >= 0 && headerState != HEADER_RELEASE_TO_REFRESH) {
                    //完全显示松开刷新,由 下拉刷新改为 松开刷新
            	headerText.setText(R.string.pull_to_refresh_release_label);
            	headerImage.clearAnimation();
            	headerImage.startAnimation(flipAnimation);
                    
                    headerState = HEADER_RELEASE_TO_REFRESH;
                    
            }else if(topMargin < 0 && topMargin > -headerHeight) {
                    //没有显示完全,由 松开刷新 变为 下拉刷新
                    headerImage.clearAnimation();
                    headerImage.startAnimation(flipAnimation);
                    headerText.setText(R.string.pull_to_refresh_pull_label);
                    headerState =HEADER_PULL_TO_REFRESH;
                    
            }

    }
     
    /**
     * footer上拉
     * @param deltaY
     */
    private void onFooterPull(int deltaY) {
            
            // Same margin is used for the footer, whose threshold is the sum of both heights in
            // absolute value.
            int topMargin = moveHeader(deltaY);//deltaY实际为负数
            if(Math.abs(topMargin) >= headerHeight + footerHeight && footerState != FOOTER_RELEASE_TO_REFRESH) {
                    //完全显示松开刷新
                    footerText.setText(R.string.pull_to_refresh_footer_release_label);
                    footerImage.clearAnimation();
                    footerImage.startAnimation(flipAnimation);
                    footerState = FOOTER_RELEASE_TO_REFRESH;
                    
            }else if(Math.abs(topMargin) < headerHeight + footerHeight) {
                    //没有显示完全
                    footerImage.clearAnimation();
                    footerImage.startAnimation(flipAnimation);
                    footerText.setText(R.string.pull_to_refresh_footer_pull_label);
                    footerState = FOOTER_PULL_TO_REFRESH;
            }
    }
    
    /**
     * 移动header高度
     *
     */
    private int moveHeader(int deltaY) {
    	
    	LinearLayout.LayoutParams hearderLayoutParams = (LayoutParams) headerView.getLayoutParams();
            // The compound assignment converts the float sum back to int, truncating toward zero.
            // Example: margin -100 with deltaY 25 becomes (int)(-92.5) = -92.
            hearderLayoutParams.topMargin += (deltaY * 0.3F);
            headerView.setLayoutParams(hearderLayoutParams);
            invalidate();
            
            return hearderLayoutParams.topMargin;
    }
    
    /**
     * 开始刷新header
     */
    private void startHeaderRefresh() {
            
    	// State is set first so canPull rejects new drags while the listener runs.
    	headerState = HEADER_REFRESHING;
        
    	//设置layout到完全显示状态
        setHeaderTopMargin(0);
            
    	headerImage.setVisibility(View.GONE);
    	headerImage.clearAnimation();
        headerImage.setImageDrawable(null);
        headerProgress.setVisibility(View.VISIBLE);
            
        headerText.setText(R.string.refreshing);
            
        if(headerListener != null) {
                headerListener.onHeaderRefresh(this);
        }
    }
    
    /**
     * 开始刷新footer
     */
    private void startFooterRefresh() {
        
        footerState = FOOTER_REFRESHING;
        
        // Holds the margin at the point where the whole footer is visible.
        setHeaderTopMargin(-(headerHeight + footerHeight));
            
        footerImage.setVisibility(View.GONE);
        footerImage.clearAnimation();
        footerImage.setImageDrawable(null);
        footerProgress.setVisibility(View.VISIBLE);
            
        footerText.setText(R.string.refreshing);
            
        if(footerListener != null) {
                footerListener.onFooterRefresh(this);
        }
    }
    
    /**
     * 设置header的margin
     * @param topMargin
     */
    private void setHeaderTopMargin(int topMargin) {
    	
    	// Changing the params triggers a new layout, which shifts the header and every child below
    	// it.
    	LinearLayout.LayoutParams layoutParams = (LayoutParams) headerView.getLayoutParams();
            layoutParams.topMargin = topMargin;
            headerView.setLayoutParams(layoutParams);
            invalidate();
    }
    
    public void onHeaderRefreshComplete() {
    	
    	// Hides the header again and puts the arrow, label and state back to the pull-to-refresh
    	// state.
    	setHeaderTopMargin(-headerHeight);
    	headerImage.setVisibility(View.VISIBLE);
        headerImage.setImageResource(R.drawable.ic_loading_selected);
        headerText.setText(R.string.pull_to_refresh_pull_label);
        headerProgress.setVisibility(View.GONE);
        headerState = HEADER_PULL_TO_REFRESH;
    }
     
    /**
     * 刷新header完成，带有subtext
     * @param lastUpdated
     */
    public void onHeaderRefreshComplete(CharSequence lastUpdated) {
            
            // The text is passed to setLastUpdated before the usual reset.
            setLastUpdated(lastUpdated);
            onHeaderRefreshComplete();
    }
    
    /**
     * 刷新footer完成
     */
    public void onFooterRefreshComplete() {
        
        // Resets the shared header margin, which hides the footer again along with the header.
        setHeaderTopMargin(-headerHeight);
            
    	footerImage.setVisibility(View.VISIBLE);
        footerImage.setImageResource(R.drawable.ic_loading_normal);
        footerText.setText(R.string.pull_to_refresh_footer_pull_label);
        footerProgress.setVisibility(View.GONE);
        footerState = FOOTER_PULL_TO_REFRESH;
    }
     
    /**
     * 设置最后更新的时间
     * @param lastUpdated
     */
    public void setLastUpdated(CharSequence lastUpdated) {
    }

    private int getHeaderTopMargin() {
            
            LinearLayout.LayoutParams params = (LayoutParams) headerView.getLayoutParams();
            
            return params.topMargin;
    }
     
    /**
     * 设置header刷新监听器
     * @param headerListener
     */
    public void setOnHeaderRefreshListener(OnFooterRefreshListener2 headerListener) {
            // Its onHeaderRefresh is called from startHeaderRefresh after the header is fully
            // shown.
            this.headerListener = headerListener;
    }
     
    /**
     * 设置footer刷新监听器
     * @param footerListener
     */
    public void setOnFooterRefreshListener(OnFooterRefreshListener footerListener) {
            // Its onFooterRefresh is called from startFooterRefresh once the footer is held in
            // view.
            this.footerListener = footerListener;
    }
}
