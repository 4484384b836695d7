/*
 * Feeds a list of CountryCode entries into a ListView, one row per country. Each row shows the
 * country name, the dial code formatted through the key_formatcode string, and a check icon when
 * the name equals the chooser's chosenLocal. Rows are reused through a CountryHolder kept in the
 * view's tag.
 */
package com.velrodex.sms.ui.im;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.im.util.CountryCode;
import com.velrodex.nextsms.R;

import java.util.List;

/**
 * 国家列表适配器
 */
class CountryAdapter extends BaseAdapter {
	/**
	 * Supplies the context for inflation, the resources for formatting and the current choice that
	 * rows are compared against.
	 */
	final LocalChoose chooser;
	
	private List<CountryCode> countries;

	public CountryAdapter(LocalChoose localChoose, List list){
		chooser = localChoose;
		countries = list;
	}
	
	@Override
	public int getCount() {
		return countries.size();
	}

	@Override
	public Object getItem(int position) {
		return countries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order, not the country.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CountryHolder countryHolder;
		
		// Only a fresh row is inflated and searched for its child views; a recycled row already
		// carries its holder in the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(chooser.mContext).inflate(R.layout.contryitem, null);
			countryHolder = new CountryHolder(this);
			
			countryHolder.countryName = (TextView)convertView.findViewById(R.id.ci_txt_country);
			countryHolder.codeText = (TextView)convertView.findViewById(R.id.ci_txt_code);
			countryHolder.checkIcon = (ImageView)convertView.findViewById(R.id.ci_img_choose);
			
			convertView.setTag(countryHolder);
		}
		else{
			countryHolder = (CountryHolder)convertView.getTag();
		}
		
		CountryCode country = countries.get(position);
		countryHolder.countryName.setText(country.getCountryName());
		countryHolder.codeText.setText(chooser.getResources().getString(R.string.key_formatcode,country.getDialCode()));
		
		if(country.getCountryName().equals(chooser.chosenLocal)){
			countryHolder.checkIcon.setImageResource(R.drawable.ic_send_success);
		}else{
			// Cleared explicitly because a recycled row may still show the icon from the country
			// it displayed before.
			countryHolder.checkIcon.setImageBitmap(null);
		}
				
		return convertView;
	}
	
}
