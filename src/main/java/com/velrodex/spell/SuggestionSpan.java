/*
 * A clickable span over a misspelled word that opens a popup list of that word's suggestions.
 * Choosing an item rewrites the EditText and shifts the offsets of the other errors in the same
 * SpellResult. It then asks HcSpellCheckEditText to reapply spans from that result. The popup is
 * placed below the tapped line in the upper half of the screen and above the line otherwise.
 */
package com.velrodex.spell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.HcSpellCheckEditText;
import com.velrodex.sender.SenderUtils;

public class SuggestionSpan extends ClickableSpan
{
	public SpellError error = null;
	public EditText editText = null;
	private Context mContext = null;

	public SuggestionSpan(SpellError error, EditText view, Context context)
	{
		this.error = error;
		this.editText = view;

		// The popup's views are inflated from the EditText's own context.
		mContext = view.getContext();
	}

	@Override
	public void onClick(View widget)
	{
		// Nothing is shown when the error has no suggestions, for example when its XML element had
		// no text child.
		if (error != null && error.getSuggestions() != null && error.getSuggestions().length > 0)
		{
			widget.getClass().toString();
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spc_menuitem);
			PopupWindow window;

			for (int i = 0; i < error.getSuggestions().length; i++)
			{
				adapter.add(error.getSuggestions()[i]);
			}

			LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View popupContent = layoutInflater.inflate(R.layout.spc_menus, null);
			window = new PopupWindow(popupContent, 160, 200);

			ListView list = (ListView) popupContent.findViewById(R.id.lvMenus);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					String replaceString = error.getSuggestions()[position];
					if (window != null)
						window.dismiss();

					Editable text = editText.getText();					
					int start = error.getOffset();
					int end = error.getOffset() + error.getLength();					
					// Other errors must move before the text changes. Positions after the old end
					// shift by the length difference, and the error's own offset never exceeds
					// that end, so it stays where it is.
					error.getOwner().shiftOffsets(end, replaceString.length() - error.getLength());

					StringBuffer sb = new StringBuffer(text.toString());
					sb.delete(start, end );
					sb.insert(start, replaceString);
					
					error.setLength(replaceString.length());
					
					// The old spans are cleared and the new text set before applySpellResult
					// rebuilds spans from the owner's updated offsets.
					text.clearSpans();
					editText.setText(sb);
					error.replaced = true;
					((HcSpellCheckEditText)editText).applySpellResult(error.getOwner());
				}

			});

			int[] pos = new int[2];
			editText.getLocationInWindow(pos);

			int[] absPos = new int[2];
			
			
			// The clicked view's tag may carry the touch position as "x,y". Without a tag, or with
			// a different number of parts, absPos stays at 0,0.
			if(widget.getTag() != null){

				String values = widget.getTag().toString();
				String[] splits = values.split(",");
				if(splits.length == 2){
					absPos[0] = Integer.parseInt(splits[0]);
					absPos[1] = Integer.parseInt(splits[1]);
				}
			}
			
			Rect bounds = new Rect();	
			editText.getLineBounds(0, bounds);
			
			
			list.setCacheColorHint(0);
			list.setFadingEdgeLength(0);
			list.setAlwaysDrawnWithCacheEnabled(false);
		
			int w = list.getMeasuredWidth();
			int h = list.getMeasuredHeight();

			//set a fixed window layout
			window.setWindowLayoutMode(-2, -2);
			
			View mainll = editText.getRootView().findViewById(R.id.mainll);

			window.setFocusable(true);
			window.setOutsideTouchable(false);
			window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffefefef")));

			View root = editText.getRootView();
			int half = SenderUtils.getScreenHeight(true) / 2;
			
			// The touch y plus the EditText's window y is compared with half the screen height.
			// Above it, the popup's top sits at the touched line's bottom; otherwise its top sits
			// 200 pixels above the line's top, 200 being the height given to the window.
			if(half > (absPos[1] + pos[1]))
				window.showAtLocation(editText.getRootView(), android.view.Gravity.LEFT | android.view.Gravity.TOP, absPos[0] + pos[0] , pos[1]+findLineEdge(absPos[1], editText, true));
			else
				window.showAtLocation(editText.getRootView(), android.view.Gravity.LEFT | android.view.Gravity.TOP, absPos[0] + pos[0] , pos[1] + findLineEdge(absPos[1], editText, false) - 200);

		}

	}

	/**
	 * Returns the bottom (top true) or the top of the first line whose vertical bounds contain
	 * pos, or pos itself when no line does. For example, lines spanning 0–40 and 40–80 with pos 55
	 * give 80 or 40.
	 */
	private int findLineEdge(int pos, EditText view, boolean top)
	{
		int ret = pos;
		
		Rect bounds = null;
		for(int i=0; i< view.getLineCount(); i++){
			bounds  = new Rect();	
			view.getLineBounds(i, bounds);
			if(pos <= bounds.bottom && pos >= bounds.top){
				ret = (top == true) ? bounds.bottom  : bounds.top;
				return ret;
			}
		}			
		
		return ret;
	}

}
