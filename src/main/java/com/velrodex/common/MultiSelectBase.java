/*
 * Tracks a multi-selection of list items by integer id in one of two modes: explicit, where
 * selectedIds holds the checked ids, or select-all, where excludedIds holds the unchecked ones.
 * toggleItem, selectAllItems and normalizeSelection change the mode or the sets and then call
 * updateSelectionUi. That method refreshes the select-all button title and the selected-count
 * text, using the item total that the subclass supplies.
 */
package com.velrodex.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.a.ExtendedViewFactory;
import com.velrodex.nextsms.a.ViewHolder;

public abstract class MultiSelectBase extends SkinActivity implements ExtendedViewFactory {
    // In select-all mode excludedIds holds the unchecked items;
    // otherwise selectedIds holds the checked ones.
    SparseArray excludedIds = new SparseArray();
    SparseArray selectedIds = new SparseArray();

    protected boolean selectAll;

    public boolean isSelectAll() {
        return selectAll;
    }

    protected boolean isInSelectedSet(int id) {
        return selectedIds.get(id) != null;
    }

    protected boolean isInExcludedSet(int id) {
        return excludedIds.get(id) != null;
    }

    public SparseArray getSelectedSet() {
        return selectedIds;
    }

    public SparseArray getExcludedSet() {
        return excludedIds;
    }

    /**
     * In select-all mode an id is checked unless it is excluded; otherwise it is checked only if
     * it is in selectedIds, and the initial true is always overwritten.
     */
    public boolean isItemChecked(int id) {
        boolean check = true;
        if (selectAll) {
            if (isInExcludedSet(id)) {
                check = !selectAll;
            } else {
                check = selectAll;
            }
        } else {
            if (isInSelectedSet(id)) {
                check = !selectAll;
            } else {
                check = selectAll;
            }
        }
        return check;
    }

    /**
     * Flips the id in the current mode's set and drops it from the other set; e.g. in select-all
     * mode, toggling id 4 twice first excludes it and then includes it again.
     */
    public void toggleItem(int id) {
        if (selectAll) {
            selectedIds.delete(id);
            if (!isInExcludedSet(id)) {
                excludedIds.put(id, id);
            } else {
                excludedIds.delete(id);
            }
        } else {
            excludedIds.delete(id);
            if (!isInSelectedSet(id)) {
                selectedIds.put(id, id);
            } else {
                selectedIds.delete(id);
            }
        }

        updateSelectionUi();
    }

    public void selectAllItems() {
        excludedIds.clear();
        selectedIds.clear();
        selectAll = true;
        updateSelectionUi();
    }

    /**
     * Any exclusion turns select-all on, and then both sets are cleared; e.g. select-all with ids
     * 3 and 5 excluded ends with everything checked, while a state with no exclusions ends with
     * nothing checked.
     */
    public void normalizeSelection() {

        if (excludedIds.size() > 0) {
            selectAll = true;
        } else {
            selectAll = false;
        }
        selectedIds.clear();
        excludedIds.clear();
        updateSelectionUi();
        
    }

    /**
     * totalCount must be the full item count; e.g. 10 items in select-all mode with 2 exclusions
     * gives 8.
     */
    public int getSelectedCount(int totalCount) {
        if (selectAll) {
            return totalCount - excludedIds.size();
        } else {
            return selectedIds.size();
        }
    }

    /**
     * Runs only in select mode; it may first rewrite selectAll from the subclass total and the set
     * sizes, then sets the button title and the selected-count text.
     */
    protected void updateSelectionUi() {
        if (isSelectMode()) {
            View selectAllView = actionViews.get(getSelectAllButtonId());
            if (selectAllView != null) {
                ViewHolder holder = (ViewHolder) selectAllView.getTag();
                if(this.getTotalCount()==1){
                	// a single item: derive the state from the set in use
                	if(selectAll){
                    	if (excludedIds.size() == 0) {
                            selectAll = true;
                    	}else{
                            selectAll = false;
                    	}
                	}else{
                		// With one item in explicit mode, a non-empty selectedIds switches to
                		// select-all without being cleared, and isItemChecked then consults only
                		// excludedIds.
                		if(selectedIds.size() == 0){
                            selectAll = false;
                		}else{
                            selectAll = true;	
                		}
                	}
                }else if(this.getTotalCount()==0){
                	// empty list: nothing can be selected
                	selectAll = false;
                }else if(this.getTotalCount()==this.getSelectedSet().size()){
                	// every item is selected
                	selectAll = true;
                }else if(this.getTotalCount()==this.getExcludedSet().size()){
                	// every item is excluded
                	selectAll=false;
                }
                
                
                // The button offers cancel-all only in select-all mode with no exclusions; any
                // other state offers select-all.
                if (selectAll) {
                    if (excludedIds.size() == 0) {
                        holder.titleView.setText(getString(R.string.menu_cancel_all));
                    } else {
                        holder.titleView.setText(getString(R.string.menu_select_all));
                    }
                    
                } else {
                    holder.titleView.setText(getString(R.string.menu_select_all));
                }
            }
            String wrkString = getString(R.string.sc_task_selected_item, "" + getSelectedCount(getTotalCount()));
            selectionTitleView.setText(wrkString);
        }
    }

    @Override
    public void resetSelection(Context context) {
        this.getSelectedSet().clear();
        this.getExcludedSet().clear();
        selectAll = false;
        super.resetSelection(context);
    }

    public abstract int getSelectAllButtonId();

    public abstract int getTotalCount();

}
