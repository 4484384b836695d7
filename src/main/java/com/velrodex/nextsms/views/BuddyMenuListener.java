/*
 * Builds the long-press menu from the current row of BuddyGroupView's cursor. The entries depend
 * on group.showMode and, in mode 2, on the row's type column. Clicked entries go back to
 * group.dispatchMenuItem.
 */
package com.velrodex.nextsms.views;

import android.widget.AdapterView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.menu.ContextMenuCallback;
import com.velrodex.nextsms.menu.ListItemContextInfo;
import com.velrodex.nextsms.menu.MenuItemData;
import com.velrodex.nextsms.menu.MenuModel;

class BuddyMenuListener implements ContextMenuCallback{
        final BuddyGroupView group;

        BuddyMenuListener(BuddyGroupView group) {
            this.group = group;
        }

        @Override
        public void buildMenu(MenuModel menu, AdapterView<?> list, ListItemContextInfo itemInfo) {
            // The list and itemInfo arguments are never read, so group.cursor must already sit on
            // the pressed item's row. A showMode other than 0, 1 or 2 leaves the menu with no
            // header and no items.
            switch(group.showMode){
            case 0:
            {
               // Column 8 is read as the block state: 1 offers unblock (id 6), any other value
               // offers block (id 4), so exactly one of the two appears.
               int blockState=group.cursor.getInt(8);
	                menu.setHeaderTitle(group.cursor.getString(3));
                
	                // The ids here are 1, 2, 3, then 4 or 6, then 5, the same as the rosterType 1
	                // layout below.
	                menu.add(0, 1, 0,group.getResources()                 // [send via message] hint
	                    .getString(R.string.send_message_via_velrodex_hint));
	                
	                menu.add(0, 2, 0,group.getResources()                  // [delete item hint]
	                        .getString(R.string.menu_delete_roster));
	                menu.add(0, 3, 0,group.getResources()                 // [viewdetail hint]
	                        .getString(R.string.menu_view_roster));
	                if(blockState==1){
	                	menu.add(0, 6, 0,group.getResources()
		                        .getString(R.string.unblock));
	                }else{
	                	menu.add(0, 4, 0,group.getResources()
		                        .getString(R.string.block));
	                }
	                menu.add(0, 5, 0,group.getResources()                 // [refresh]
	                        .getString(R.string.refreash));
	                
            }
            break;
            // Mode 1 takes its header from column 2 and uses ids 0, 1 and 2. Mode 0 also uses ids
            // 1 and 2 for other entries, so an id alone does not show which menu produced it.
            case 1:
            {
            	 menu.setHeaderTitle(group.cursor.getString(2));
            	 menu.add(0, 0, 0,group.getResources()                 // [send via hc-network]
                         .getString(R.string.send_via_hc_network));
                 menu.add(0, 1, 0,group.getResources()
                         .getString(R.string.dialog_title_leaveroom));
                 menu.add(0, 2, 0,group.getResources()                 // [viewdetail hint]
                         .getString(R.string.menu_view_groupinfo));
            }
            
            break;
            case 2:
            {
	            // In mode 2 both row kinds share one cursor. Column 1 picks the contact layout (1)
	            // or the group layout (2), and the header comes from column 5 even when the type
	            // matches neither.
	            int rosterType=group.cursor.getInt(1);
	            menu.setHeaderTitle(group.cursor.getString(5));
	            
	            switch (rosterType) {
				case 1:
				{
					// Here the block state is read from column 9, not column 8, with the same
					// rule: 1 means unblock.
					int blockStatus=group.cursor.getInt(9);
					 menu.add(0, 1, 0,group.getResources()                 // [send via message] hint
	                            .getString(R.string.send_message_via_velrodex_hint));
	                    
	                    menu.add(0, 2, 0,group.getResources()                  // [delete item hint]
	                            .getString(R.string.menu_delete_roster));
	                    menu.add(0, 3, 0,group.getResources()                 // [viewdetail hint]
	                            .getString(R.string.menu_view_roster));
	                    if(blockStatus==1){
	                    	menu.add(0, 6, 0,group.getResources()
		                            .getString(R.string.unblock));
	                    }else{
	                    	menu.add(0, 4, 0,group.getResources()
		                            .getString(R.string.block));
	                    }
	                  
	                    menu.add(0, 5, 0,group.getResources()                 // [refresh]
	                            .getString(R.string.refreash));
					
					break;
				}
				case 2:
				{
					menu.add(0, 0, 0,group.getResources()                 // [send via hc-network]
	                        .getString(R.string.send_via_hc_network));
					menu.add(1, 1, 0,group.getResources()
	                        .getString(R.string.dialog_title_leaveroom));
					menu.add(2, 2, 0,group.getResources()                 // [viewdetail hint]
	                        .getString(R.string.menu_view_groupinfo));
					break;
				}
				// Any other rosterType gets only the header set above.
				default:
					break;	           
	           }
            }
       }
            }
        

        @Override
        public boolean onMenuItemClick(MenuItemData menuItem) {
            // Always returns false after handing the item to the group.
            group.dispatchMenuItem(menuItem);
            return false;
        }
    }
