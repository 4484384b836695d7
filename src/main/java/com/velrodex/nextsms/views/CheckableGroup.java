package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Container for CheckableGridTextView children that keeps track of which child is checked.
 * 保存CheckableGridTextView子项并记录当前选中项的容器。
 */
public class CheckableGroup extends LinearLayout {
	/** Tracks the currently selected sender_item. */
	int checkedId = -1;

	/** Signals whether changes that are about to be made are programmatic, and thus should not be propagated to the listener. */
	boolean ignoreCheckChange = false;
	/** Who's listening to CheckableGroup state changes. */
	private CheckableGroupSelectListener checkedChangeListener;
	/** Holds sender_item state changing from CheckableGridText sender_item. */
	CheckedChangeListener checkHandler;

	/**
	 * Required constructor to satisfy LayoutInflator.
	 * 
	 * @param context
	 *            the Context in which we inflate
	 */
	public CheckableGroup(Context context) {
		super(context);
		this.init();
	}

	/**
	 * Required constructor to satisfy LayoutInflator.
	 * 
	 * @param context
	 *            the context in which we inflate
	 * @param attrs
	 *            the Attributes configured from the element.
	 */
	public CheckableGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	/**
	 * Puts new-created instance in sensible beginning state
	 */
	private void init() {
		// install listener for children checked state changing
		// 安装监听孩子检查状态改变
		this.checkHandler = new CheckableGroupCheckListener(this);

		// go ahead and make sure we can listen for add/remove from the group
		// 带着确保可以监听添加/删除组
		this.hierarchyDelegate = new CheckableGroupHierarchyListener(this);
		// Calls super directly because this class's override only stores the caller's listener.
		// Going through it would never install the delegate that watches children being added and
		// removed.
		super.setOnHierarchyChangeListener(this.hierarchyDelegate);
	}

	/** Listen for events on add/remove sender_item from group to wire in parent callback */
	private CheckableGroupHierarchyListener hierarchyDelegate;

	/**
	 * Quelch callers ambitions to meddle with our methods since we need to intercept these events to maintain our group structure, but we don't want callers to be aware of this.
	 * <p/>
	 * This method preserves reference to the callers OnHierarchyChangeListener so we can chain calls they make in addition to the action we do.
	 * 
	 * @param listener
	 *            they wish to listen with.
	 */
	@Override
	public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
		// preserve reference to invoke the callers listener methods
		// 转发优先转发参考调用
		// in addition to our action when a sender_item is added or removed from the group
		// 除了我们在添加一项或从组中删除的动作
		this.hierarchyDelegate.outerListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// update checked id given register method of Checkable for entry since
		// 更新检查ID给定的方法登记能够检查入场
		// states are restored prior to construction phase
		// 状态是恢复前的建设阶段
		if (this.checkedId != -1) {
			// The flag marks this check as programmatic, so the child's own change event is not
			// passed on. The listener is told exactly once, by updateCheckedId below.
			this.ignoreCheckChange = true;
			this.setChildChecked(this.checkedId, true);
			this.ignoreCheckChange = false;
			this.updateCheckedId(this.checkedId);
		}
	}

	@Override
	public void addView(final View child, int index, final ViewGroup.LayoutParams params) {
		// A child that arrives already checked becomes the selection. The old selection is
		// unchecked first, while checkedId still names it. The new child is not yet attached, so
		// findViewById cannot reach it here.
		if (child instanceof CheckableGridTextView) {
			final CheckableGridTextView c = (CheckableGridTextView) child;
			if (c.isChecked()) {
				this.ignoreCheckChange = true;
				if (this.checkedId != -1) {
					this.setChildChecked(this.checkedId, false);
				}
				this.ignoreCheckChange = false;
				// A checked child with no id gives View.NO_ID (-1), which leaves the group reading
				// as "nothing checked".
				this.updateCheckedId(c.getId());
			}
		}

		super.addView(child, index, params);
	}

	/**
	 * Simple setter to update instance state variable and notify listeners that state has changed.
	 * 简单设置器更新情况改变实例变量和通知侦听器。
	 * 
	 * @param id
	 *            the sender_item's ID whose state is changing
	 */
	final void updateCheckedId(final int id) {
		// The listener fires on every call, even when the id has not changed.
		this.checkedId = id;
		if (this.checkedChangeListener != null) {
			this.checkedChangeListener.onSelectionChanged(this, this.checkedId);
		}
	}

	/**
	 * Sets state of Checkable,must ask for the Checkable since we don't know how Checkable implements state toggling/selection behavior.
	 * 设置检查状态,必须要求Checkable因为我们不知道如何Checkable实现状态切换/选择行为。
	 * 
	 * @param id
	 *            the sender_item id whose state is being altered
	 * @param state
	 *            the state to set
	 */
	final void setChildChecked(final int id, final boolean state) {
		// The lookup covers this view and its whole subtree. An unknown id, or a view that is not
		// a CheckableGridTextView, is silently ignored.
		final View v = this.findViewById(id);
		if ((v != null) && (v instanceof CheckableGridTextView)) {
			((CheckableGridTextView) v).setChecked(state);
		}
	}

	/**
	 * Register a callback to be invoked when group's selection changes.
	 * 注册回调调用组的选择改变。
	 * @param listener
	 *            the callback to call on selection change
	 */
	public void setOnCheckedChangeListener(final CheckableGroupSelectListener listener) {
		this.checkedChangeListener = listener;
	}

	@Override
	public LayoutParams generateLayoutParams(final AttributeSet attrs) {
		return new LayoutParams(this.getContext(), attrs);
	}

	@Override
	protected boolean checkLayoutParams(final ViewGroup.LayoutParams p) {
		// Params of any other type fail this check, so the ViewGroup replaces them through
		// generateLayoutParams.
		return p instanceof LayoutParams;
	}

	@Override
	protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
		// A child added without params gets wrap_content in both directions.
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** Special layout params used for CheckableGroup. 特殊布局参数用于CheckableGroup。*/
	public static class LayoutParams extends LinearLayout.LayoutParams {

		/**
		 * Construct instance from contextual information about the object.
		 * 
		 * @param ctx
		 *            the Context we load from
		 * @param attrs
		 *            the AttributeSet we load from
		 */
		public LayoutParams(final Context ctx, final AttributeSet attrs) {
			super(ctx, attrs);
		}

		/**
		 * Construct from width and height and leaving all other parameters default.
		 * 
		 * @param width
		 *            the width in pixels
		 * @param height
		 *            the height in pixels
		 */
		public LayoutParams(final int width, final int height) {
			super(width, height);
		}

		/**
		 * Customizing how base attributes are set: a missing width or height falls back to wrap_content.
		 * 定制如何设置基本属性。
		 * 
		 * @param a
		 *            the set of attributes passed in.
		 * @param widthAttr
		 *            the int resource id of width attribute
		 * @param heightAttr
		 *            the int resource id of height attribute
		 */
		@Override
		protected void setBaseAttributes(final TypedArray a, final int widthAttr, final int heightAttr) {
			// getLayoutDimension with an attribute name throws when the value is absent, so hasValue
			// is checked first. Without this, a child that leaves out layout_width or layout_height
			// would fail to inflate instead of falling back to wrap_content.
			if (a.hasValue(widthAttr)) {
				this.width = a.getLayoutDimension(widthAttr, "layout_width");
			} else {
				this.width = WRAP_CONTENT;
			}

			if (a.hasValue(heightAttr)) {
				this.height = a.getLayoutDimension(heightAttr, "layout_height");
			} else {
				this.height = WRAP_CONTENT;
			}
		}
	}
}
