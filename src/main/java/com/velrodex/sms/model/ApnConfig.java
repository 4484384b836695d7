/*
 * Holds one carrier's MMS access settings (carrier and APN names, MCC, MNC, MMSC, proxy host and
 * port, country and network) and converts them to and from the opaque rawData string. The string
 * constructor passes that string through hcautz.decrpytByKey with SenderConfig.CRYPT_KEY and reads
 * a JSON object from the result. encryptRawData builds the same JSON keys from the fields and
 * passes the text through hcautz.encryptByKey with the same key, so the key names on both sides
 * must stay in step. Three static methods query the apn endpoint on HttpHelper.chatDomainA: one
 * looks up a single config by SIM values, one lists countries, and one lists the configs of a
 * country.
 */
package com.velrodex.sms.model;

import android.text.TextUtils;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.util.HttpHelper;
import com.velrodex.sms.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApnConfig {
	private String carrierName = "";
	private String apnName = "";
	/**
	 * -1 marks a value never set, as for mnc and proxyPort; it is written into rawData as -1 in
	 * that case.
	 */
	private int mcc = -1;
	private int mnc = -1;
	private String mmsc = "";
	private String proxy = "";
	private int proxyPort = -1;
	private int isDefault = 0;
	/**
	 * Either the trimmed string given to the string constructor or the output of encryptRawData;
	 * null on an instance from the no-argument constructor until encryptRawData runs.
	 */
	private String rawData;
	private String countryName;
	private String countryIso;
	private String networkName;
	
	private boolean enabled = true;
     
	/**
	 * Leaves every field at its default; fetchApnsByCountry fills such an instance through setters
	 * and then calls encryptRawData.
	 */
	public ApnConfig() {
		
	}
	
	/**
	 * Throws on null or empty input and on an empty result from hcautz.decrpytByKey. Through
	 * JSONObject it also throws on text that is not JSON or that lacks any of the eleven keys read
	 * below, since getString and getInt throw on a missing key.
	 */
	public ApnConfig(String d) throws Exception {
		
		rawData = d;
		
		if (TextUtils.isEmpty(rawData)) {
			throw new Exception("data invalid");
		}
		
		// Trimmed before decoding so surrounding whitespace, such as a trailing newline, does not
		// reach the decoder; the trimmed text is also what getRawData returns.
		rawData = rawData.trim();
		
		String decoderData = hcautz.getInstance().decrpytByKey(rawData, SenderConfig.CRYPT_KEY);
		
		if (TextUtils.isEmpty(decoderData)) {
			throw new Exception("data invalid");
		}
		
		JSONObject jObject = new JSONObject(decoderData);
		
		if (jObject == null) {
			throw new Exception("data invalid");
		}
		
		setCarrierName(jObject.getString("carrierName"));
		setApnName(jObject.getString("apnName"));
		setMcc(jObject.getInt("mcc"));
		setMnc(jObject.getInt("mnc"));
		setMmsc(jObject.getString("mmsc"));
		setProxy(jObject.getString("proxy"));
		setProxyPort(jObject.getInt("proxyPort"));
		setIsDefault(jObject.getInt("isDefault"));
		setCountryName(jObject.getString("countryName"));
		// The JSON key is spelled countryISO, unlike the field; encryptRawData and
		// fetchApnsByCountry use the same spelling.
		setCountryIso(jObject.getString("countryISO"));
		setNetworkName(jObject.getString("networkName"));
	}
	
	/**
	 * Sets only MMSC and proxy; the other fields keep their defaults (empty strings, -1 for mcc
	 * and mnc, null for the country and network names) and are serialised that way into rawData.
	 */
	public ApnConfig(String m, String p, int pport, boolean e) {
		setMmsc(m);
		setProxy(p);
		setProxyPort(pport);
		encryptRawData();
	}
	
	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCountryIso() {
		return countryIso;
	}

	public void setCountryIso(String countryIso) {
		this.countryIso = countryIso;
	}

	public String getNetworkName() {
		return networkName;
	}

	public void setNetworkName(String networkName) {
		this.networkName = networkName;
	}

	public String getRawData() {
		return rawData;
	}
	
	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}
	
	public void setApnName(String apnName) {
		this.apnName = apnName;
	}
	
	public void setMcc(int mcc) {
		this.mcc = mcc;
	}
	
	public void setMnc(int mnc) {
		this.mnc = mnc;
	}
	
	public String getMmsc() {
		return mmsc;
	}
	
	public void setMmsc(String mmsc) {
		this.mmsc = mmsc;
	}
	
	/**
	 * Returns null when StringUtils2.isEmpty reports the proxy empty, so callers can test for no
	 * proxy with one null check while the field itself keeps the stored string.
	 */
	public String getProxy() {
		return StringUtils2.isEmpty(proxy) ? null : proxy;
	}
	
	public void setProxy(String proxy) {
		this.proxy = proxy;
	}
	
	public int getProxyPort() {
		return proxyPort;
	}
	
	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}
	
	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
	
	/**
	 * Same as the four-argument constructor with true as the last argument.
	 */
	public ApnConfig(String m, String p, int pport) {
		this(m, p, pport, true);
	}
	
	/**
	 * Lists the carrier, network and proxy fields and rawData one per line; proxy appears as
	 * stored, not as the null getProxy gives for an empty one.
	 */
	@Override
	public String toString() {
		 StringBuilder builder = new StringBuilder();
	   	 builder.append("carrierName:").append(carrierName).append("\n");
	   	 builder.append("apnName:").append(apnName).append("\n");
	   	 builder.append("mcc:").append(mcc).append("\n");
	   	 builder.append("mnc:").append(mnc).append("\n");
	   	 builder.append("mmsc:").append(mmsc).append("\n");
	   	 builder.append("proxy:").append(proxy).append("\n");
	   	 builder.append("proxyPort:").append(proxyPort).append("\n");
	   	 builder.append("isDefault:").append(isDefault).append("\n");
	   	 builder.append("rawData:").append(rawData).append("\n");
	   	 builder.append("country:").append(countryName).append("\n");
	   	 builder.append("countryiso:").append(countryIso).append("\n");
	   	 builder.append("network:").append(networkName).append("\n");
	   	 return builder.toString();
	}
	
	/**
	 * Rebuilds rawData from the current fields, so it has to run again after any setter for
	 * getRawData to match. If any step throws, rawData keeps its previous value.
	 */
	public void encryptRawData() {
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("carrierName", carrierName);
			jObject.put("apnName", apnName);
			jObject.put("mcc", mcc);
			jObject.put("mnc", mnc);
			jObject.put("mmsc", mmsc);
			
			
			// JSONObject.put with a null value removes the key, and the string constructor's
			// getString("proxy") would then throw; writing an empty string keeps the key present.
			if (proxy  == null) {
				jObject.put("proxy", "");
			} else {
				jObject.put("proxy", proxy);
			}
			
			jObject.put("proxyPort", proxyPort);
			jObject.put("isDefault", isDefault);
			jObject.put("countryName", countryName);
			jObject.put("countryISO",countryIso);
			jObject.put("networkName", networkName);
					
			String encpytData = jObject.toString();
			rawData  = hcautz.getInstance().encryptByKey(encpytData, SenderConfig.CRYPT_KEY);
			
		} catch(Exception e) {
			
		}
	}
	
	/**
	 * Returns null when the request, decoding or parsing fails. The four values are joined with #
	 * into one query value, so # is removed from apnName to keep it from adding a field: carrier
	 * A, MCC 310, MNC 260 and APN fast#net give A#310#260#fastnet.
	 */
	public static ApnConfig fetchApn(String carrierName, int mcc, int mnc, String apnName) {
		String apnUrl = HttpHelper.chatDomainA + "/apn";	

		carrierName = TextUtils.isEmpty(carrierName) ? "" : carrierName;
		apnName = TextUtils.isEmpty(apnName) ? "" : apnName;
		apnName = apnName.replace("#", "");
		
		//carrierName#MCC(Local country)#MNC(Local network)#APN
		String qData = carrierName + "#" + mcc + "#" + mnc + "#" + apnName;
		// The joined text goes through hcautz.duanwujie0 with SenderConfig.CRYPT_KEY and the
		// returned bytes become the q parameter; getBytes and new String both use the platform
		// default charset.
		String qEncodeData = new String(hcautz.getInstance().duanwujie0(qData.getBytes(), qData.getBytes().length, SenderConfig.CRYPT_KEY,SenderConfig.CRYPT_KEY.length));
		String realUrl = apnUrl + "?q=" + qEncodeData;
		ApnConfig apnConfig = null;
		try {
		   String rspData = HttpHelper.getText(realUrl);
		   apnConfig = new ApnConfig(rspData);
		
		} catch(Exception e) {
			e.printStackTrace();
		}
		return apnConfig;
		}
	
	/**
	 * Requests the country list for the current locale with t=cl and turns each entry's
	 * countryName, countryISO and networkNum into a LabelItem. An entry lacking one of these keys
	 * makes toString or Integer.valueOf throw, which is caught and discards the whole list; an
	 * empty or failed response also gives null.
	 */
	public static List<LabelItem> fetchCountries() {
		String apnUrl = HttpHelper.chatDomainA + "/apn?t=cl&l=";	
		String realUrl = apnUrl + Locale.getDefault().toString();
		try {
			String rspData = HttpHelper.getText(realUrl);
			List<HashMap<String, Object>> countriesData = HttpHelper.parseJsonList(rspData);
			
			if (countriesData != null && countriesData.size() > 0) {
				List<LabelItem> countries = new ArrayList<LabelItem>(countriesData.size());
				
				for(int i = 0; i < countriesData.size(); i++) {
					HashMap<String, Object> item = countriesData.get(i);
					
					LabelItem labelItem = new LabelItem(item.get("countryName").toString(),
							item.get("countryISO").toString(),
							Integer.valueOf(item.get("networkNum").toString()).intValue());
					countries.add(labelItem);
				}
				return countries;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	 }
	
	/**
	 * Requests the configs of one country code in the current locale with t=an. The whole body is
	 * decoded with hcautz.decrpytByKey and read as a JSON array of objects with the same eleven
	 * keys the string constructor reads. Returns null on an empty body, an empty array or any
	 * failure; a single bad entry drops the whole list because apns is assigned only after the
	 * loop.
	 */
	public static List<ApnConfig> fetchApnsByCountry(String code) {
		String apnUrl = HttpHelper.chatDomainA + "/apn?t=an&l=";
		String realUrl = apnUrl + Locale.getDefault().toString() + "&cc=" + code;
		List<ApnConfig> apns = null;
		try {
			String rspData = HttpHelper.getText(realUrl);
			
			if (!TextUtils.isEmpty(rspData)) {
				String decoderData = hcautz.getInstance().decrpytByKey(rspData, SenderConfig.CRYPT_KEY);
				
				if (!TextUtils.isEmpty(decoderData)) {
					JSONArray jsonApns = new JSONArray(decoderData);
					
					if (jsonApns != null && jsonApns.length() > 0) {
						 List<ApnConfig> result = new ArrayList<ApnConfig>(jsonApns.length());
						 
						 for(int i = 0; i < jsonApns.length(); i++) {
							 JSONObject jObject = jsonApns.getJSONObject(i);
							 
							 if (jObject == null) {
								 throw new Exception("data invalid");
							 }
							 
							 ApnConfig apn = new ApnConfig();
							 apn.setCarrierName(jObject.getString("carrierName"));
							 apn.setApnName(jObject.getString("apnName"));
							 apn.setMcc(jObject.getInt("mcc"));
							 apn.setMnc(jObject.getInt("mnc"));
							 apn.setMmsc(jObject.getString("mmsc"));
							 apn.setProxy(jObject.getString("proxy"));
							 apn.setProxyPort(jObject.getInt("proxyPort"));
							 apn.setIsDefault(jObject.getInt("isDefault"));
							 apn.setCountryName(jObject.getString("countryName"));
							 apn.setCountryIso(jObject.getString("countryISO"));
							 apn.setNetworkName(jObject.getString("networkName"));
							 // Filled per item so each result carries a rawData string that the
							 // string constructor can read back.
							 apn.encryptRawData();
							 result.add(apn);
							}
						 apns = result;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return apns;
	}
	
}
