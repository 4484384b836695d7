/*
 * Loads or filters the country list through LocalChoose and installs a new CountryAdapter with the
 * result. execute stores the list in a field that onResult reads afterwards.
 */
package com.velrodex.sms.ui.im;

import com.velrodex.common.TaskCallback;
import com.velrodex.im.util.CountryCode;

import java.util.List;

/**
 * 国家列表任务
 * 用于获取国家列表，并在列表中展示。
 */
class CountryListTask implements TaskCallback {

	final LocalChoose chooser;
	
	List<CountryCode> countries;
	
	CountryListTask(LocalChoose localChoose){
		chooser = localChoose;
	}
	
	@Override
	public Integer execute(Object... params) {
		int ret = 0;
		// Mode 0 loads everything and mode 1 filters by the String in params[1]; any other mode
		// leaves ret at 0, so onResult changes nothing.
		switch((Integer)params[0]){
		case 0: //Load
			countries = chooser.getCountryList();
			ret = 1;
			break;
		case 1: //Filter
			String match = (String) params[1];
			countries = chooser.filterCountries(match);
			ret = 1;
			break;			
		}
		
		return ret;
	}

	@Override
	public void onResult(Integer result) {

		if(result == 1){
			if(countries != null){
				chooser.setListAdapter(new CountryAdapter(chooser,countries));
			}
		}		

	}

}
