package com.velrodex.nextsms.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.a.MenuItem2;
import com.velrodex.nextsms.a.MenuViewBuilder;
import com.velrodex.nextsms.a.OnItemClickListener;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.HcSysProvider;
import com.velrodex.sender.MyServeSync;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.myhc.NotifyManagerFragActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the notices stored for the logged-in user, newest first, and refreshes them from the
 * server once the host activity exists.
 */
public class NotifyFragment extends BaseFragment {
	private NotifyCursorAdapter adapter;
	private ListView notifyList;
	private View emptyView;
	LoadNotifyTask loadTask;
	@Override
	protected void setViewSkin() {
		
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		LayoutInflater local = LayoutInflater.from(getActivity());
		View view = local.inflate(R.layout.service_notify, null);
		notifyList = (ListView)view.findViewById(R.id.notify_content);
		emptyView = view.findViewById(R.id.empty_view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Shows the local rows first; the server sync below only reloads afterwards. It needs the
		// views from onCreateView, because loadCursor toggles the empty view.
		Cursor cursor = loadCursor();
		adapter = new NotifyCursorAdapter(this, getActivity(), cursor);
		notifyList.setAdapter(adapter);
		loadTask = new LoadNotifyTask(this);
		// The Void[] becomes the varargs array itself, which is what the Void[] cast in
		// doInBackground needs.
		loadTask.execute(new Void[0]);
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Badge on tab index 2 of a NotifyManagerFragActivity host shows whether unread notices remain;
	 * nothing happens while the fragment is detached or on the main screen.
	 */
	final void updateManagerTab() {
		if (getActivity() instanceof NotifyManagerFragActivity) {
			if (MyServeSync.hasUnreadNotices(getActivity())) {
				((NotifyManagerFragActivity)getActivity()).setTabBadge(2,
						true);
			} else {
				((NotifyManagerFragActivity)getActivity()).setTabBadge(2,
						false);
			}
		}
	}
	
	/**
	 * Any exception yields a null cursor, which the adapter accepts as "no data". This also
	 * updates the empty view and the badge, so it must not run before onCreateView.
	 */
	final Cursor loadCursor(){
		Cursor cursor = null;
		try {
			String name =SenderConfig.getLoginUserName(MmsApp.getContext());
			// If the "5" check fails, the query filters on an empty user name instead of the login
			// name.
			if(!hcautz.getInstance().checkAppAUTZ(MmsApp.getContext(), "5")){
			    	name = "";  
		    }
			// the user name is bound as an argument, not spliced into the SQL
			String wherestr = "is_delete='0' and login_user_name=?";
			cursor = MmsApp
					.getContext()
					.getContentResolver()
					.query(HcSysProvider.NOTIFY_CONTENT_URI, null, wherestr,
							new String[] { String.valueOf(name) },
							"_id DESC");
			// A null cursor or one with zero rows shows the empty placeholder.
			if(cursor != null && cursor.getCount() > 0){
				setEmptyVisible(false);
			}else{
				setEmptyVisible(true);
			}
			updateManagerTab();
		} catch (Exception e) {
			cursor = null;
		}
		return cursor;
	}
	
	/**
	 * The placeholder's colour, size, image and text are set again on every show, so the current
	 * skin is applied.
	 */
	public void setEmptyVisible(boolean ishow){
		if(ishow){
			emptyView.setVisibility(View.VISIBLE);
			notifyList.setVisibility(View.GONE);
			TextView notFound = (TextView)emptyView.findViewById(R.id.not_found_tv);
			notFound.setTextColor(SenderUtils.getSkinColor("conversation_list_contact_text_color"));
			notFound.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.order_title));
			ImageView notFoundPic = (ImageView)emptyView.findViewById(R.id.not_found_pic);
			notFoundPic.setBackgroundDrawable(getDrawable(R.string.dr_noti_empty));
			notFound.setText(getString(R.string.notify_empty_prompt));
		}else{
			notifyList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDestroyView() {
		// A task cancelled here gets no onPostExecute, so onLoaded never touches views that are
		// gone.
		if(loadTask != null){
			loadTask.cancel(true);
			loadTask = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public List<View> buildToolbar(ViewGroup actionbar, Context context) {
		return null;
	}

	@Override
	public void onAttachContext(Context context) {
		

	}

	@Override
	public void onDetachContext() {
		

	}

	@Override
	public void onNewIntent(Intent intent) {
		

	}

	@Override
	public List<View> buildTabs(ViewGroup tabbar, Context context) {
		List<View> views = new ArrayList<View>();
		MenuViewBuilder builder = new MenuViewBuilder(context, tabbar);
		View tab;
		// Builds three tab items with ids 0 to 2, all sharing one icon.
		for(int i=0; i<3; i++){
			switch (i) {
			case 0:
				tab= builder.createView(new MenuItem2(0, R.string.dr_ic_add));
				break;
			case 1:
				tab= builder.createView(new MenuItem2(1, R.string.dr_ic_add));
				break;
			case 2:
				tab = builder.createView(new MenuItem2(2, R.string.dr_ic_add));
				break;
			default:
				tab = null;
				break;
			}
			if(tab != null){
				views.add(tab);
			}
		}
		builder.setClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(int id) {
				
			}
			
		});
		return null;
	}
	@Override
	public List<View> buildBatchMenu(Context context, View actionbar) {
		List<View> views = new ArrayList<View>();
		MenuViewBuilder builder = new MenuViewBuilder(context, (ViewGroup) actionbar);
		views.add(builder.createTextItem(0 ,R.string.dr_ic_batchmode_delete_normal, getString(R.string.menu_delete_batch)));
		builder.setClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int id) {
				// Clicks are ignored unless the fragment is resumed.
				if(!NotifyFragment.this.isResumed())
					return;
			}
		});
		return views;
	}
}
