/*
 * Adapter holding exactly one Recipient. In the given layout it shows the display name as title
 * and the first address Rfc822Tokenizer finds as text1.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.text.util.Rfc822Tokenizer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class RecipientAdapter extends ArrayAdapter<Recipient> {
   
	private final LayoutInflater inflater;
	private int layoutResId;

	public RecipientAdapter(Context context, int layoutResId, Recipient recipient) {
		// The list comes from a fixed array, so ArrayAdapter's add and remove throw for this
		// adapter.
		super(context, layoutResId, new Recipient[]{recipient});
		inflater = LayoutInflater.from(context);
		this.layoutResId=layoutResId;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is rebound in place; a new view is inflated only when none is passed in.
        if (convertView == null) {
            convertView = newInflatedView();
        }
        bindRecipient(convertView, convertView.getContext(), getItem(position));
        return convertView;
    }

    private View newInflatedView() {
        return inflater.inflate(layoutResId, null);
    }

    private void bindRecipient(View inflated, Context context, Recipient recipient) {
        TextView titleView = (TextView)inflated.findViewById(android.R.id.title);
        ImageView imageView = (ImageView)inflated.findViewById(android.R.id.icon);
        titleView.setText(recipient.getDisplayName());
        titleView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        TextView emailView = (TextView)inflated.findViewById(android.R.id.text1);
        // Only the first token's address is shown, so "Name <addr>, other" displays addr. A value
        // that yields no tokens gives an empty array, and index 0 then throws.
        String tokenizedEmail = Rfc822Tokenizer.tokenize(recipient.getAddress())[0].getAddress();
        emailView.setText(tokenizedEmail);
    }

}
