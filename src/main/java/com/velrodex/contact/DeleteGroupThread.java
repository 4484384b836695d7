/*
 * Deletes the group picked in the group menu on a background thread, then sends message 0 so
 * MainHandler closes the wait dialog, clears selections and requeries.
 */
package com.velrodex.contact;

class DeleteGroupThread extends Thread {
	final DeleteGroupClickListener clickListener;
	
	DeleteGroupThread(DeleteGroupClickListener clickListener) {
		  super();
		  this.clickListener = clickListener;
		  
	}

	@Override
	public void run() {
	    ContactGroupRepository.deleteGroup(
	    		clickListener.menuListener.group3.activity.getApplicationContext(), clickListener.menuListener.groupId);

	    clickListener.menuListener.group3.activity.mHandler.sendEmptyMessage(0);
	}
    }
