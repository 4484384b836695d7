package com.velrodex.sms.util;

import java.lang.reflect.Field;

/**
 * 
 * Helper class used to reference the system application data.
 * 
 * The data is reflected from private instance variables.
 * 
 * 
 */
public class SmsAppData {

	/**
	 * Wraps an arbitrary object and reads its fields by name through reflection.
	 */
	private Object wrappedObject = null;
	
	public SmsAppData(Object appData){
		this.wrappedObject = appData;
	}
	
	
	/**
	 * Each getter returns null when the field is missing, unreadable or null.
	 */
	public String getApplicationName(){
		
		Object fieldValue = this.getFieldValue("mApplicationName");
		if (fieldValue!=null){
			return fieldValue.toString();
		}
		
		else return null;
	}
	
	public String getPackageName(){
		Object fieldValue = this.getFieldValue("mPackageName");
		if (fieldValue!=null){
			return fieldValue.toString();
		}
		
		else return null;
	}

	public String getSmsReceiverClass(){
		Object fieldValue = this.getFieldValue("mSmsReceiverClass");
		if (fieldValue!=null){
			return fieldValue.toString();
		}
		
		else return null;
	}
	
	public String getMmsReceiverClass(){
		Object fieldValue = this.getFieldValue("mMmsReceiverClass");
		if (fieldValue!=null){
			return fieldValue.toString();
		}
		
		else return null;
	}
	
	public String getRespondViaMessageClass(){
		Object fieldValue = this.getFieldValue("mRespondViaMessageClass");
		if (fieldValue!=null){
			return fieldValue.toString();
		}
		
		else return null;
	}
	
	public String getSendToClass(){
		
		Object fieldValue = this.getFieldValue("mSendToClass");
		if (fieldValue!=null){
			return fieldValue.toString();
		}
		
		else return null;
	}
	
	/**
	 * Returns -1 when the field is unavailable. The value is parsed from its string form, so a
	 * non-numeric value throws NumberFormatException.
	 */
	public Integer getUid(){
		Object fieldValue = this.getFieldValue("mUid");
		if (fieldValue!=null){
			return Integer.valueOf(fieldValue.toString());
		}
		
		else return -1;
	}
	
	/**
	 * Returns an indicator if the intance has all
	 * required properties for SMS apps
	 * @return true if complete/ 
	 */
	public boolean isComplete(){
		
		// Only the four component class names are required. The application and package names are
		// not checked.
		return (
				this.getSmsReceiverClass()!=null &&
				this.getMmsReceiverClass()!= null &&
				this.getRespondViaMessageClass() != null &&
				this.getSendToClass()!= null
				
				);
		
		
	}
	/**
	 * Method to return the field value
	 * 
	 * @param fieldName
	 *            target field name to be identified
	 * @return the object value if it exist in the instance variables
	 */
	public Object getFieldValue(String fieldName) {

		// Only fields declared on the wrapped object's own class are found, not inherited ones.
		// Any failure, including a null wrapped object, yields null.
		try {
			Class classLoader = this.wrappedObject.getClass();
			Field appField = classLoader.getDeclaredField(fieldName);
			appField.setAccessible(true);
			return appField.get(this.wrappedObject);

		} catch (Exception ex) {

			return null;
		}

	}
	
	
	@Override
	public String toString(){
		
		// Comma-separated. Missing values print as "null".
		return this.getApplicationName() + "," + 
				this.getPackageName() + ","+
		this.getSmsReceiverClass() +"," +
		this.getMmsReceiverClass()+"," +	
		this.getRespondViaMessageClass() +"," +
		this.getSendToClass() +"," +
		this.getUid() + ",isComplete=" +
				this.isComplete();
		
	}
}
