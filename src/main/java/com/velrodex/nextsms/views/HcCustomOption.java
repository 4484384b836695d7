/*
 * Value holder for one custom option row. It stores a numeric kind, a title, a key, a string value
 * and the owning options list. The isKind predicates each test kind against one fixed code: 1
 * through 11, 19, 91, 100 through 103, and 105 through 107.
 */
package com.velrodex.nextsms.views;

class HcCustomOption {
	public HcCustomOption(HcCustomOptionsList optionsList,int kind, String title,
			String key, String value) {
		this.optionsList = optionsList;
		this.kind = kind;
		this.title = title;
		this.key = key;
		this.value = value;
	}

	/**
	 * An int value is stored as its decimal string, so 5 becomes "5".
	 */
	public HcCustomOption(HcCustomOptionsList optionsList,int kind, String title,
			String key, int value) {
		this(optionsList,kind, title, key, String.valueOf(value));
	}
	
	/**
	 * Title-only option, which leaves key and value null.
	 */
	public HcCustomOption(HcCustomOptionsList optionsList,int kind, String title) {
		this.optionsList = optionsList;
		this.kind = kind;
		this.title = title;
	}

	public boolean isKind1() {
		return kind == 1;
	}

	public boolean isKind2() {
		return kind == 2;
	}

	public boolean isKind3() {
		return kind == 3;
	}

	public boolean isKind4() {
		return kind == 4;
	}
	
	public boolean isKind5() {
		return kind == 5;
	}
	
	public boolean isKind6() {
		return kind == 6;
	}
	public boolean isKind7() {
		return kind == 7;
	}
	public boolean isKind8() {
		return kind == 8;
	}
	public boolean isKind9(){
		return kind == 9;
	}
	public boolean isKind10(){
		return kind == 10;
	}
	public boolean isKind11(){
		return kind == 11;
	}
	public boolean isKind91(){
		return kind == 91;
	}
	public boolean isKind19(){
		return kind == 19;
	}
	
	public boolean isKind100(){
		return kind == 100;
	}
	
	public boolean isKind101(){
		return kind == 101;
	}
	
	public boolean isKind102(){
		return kind == 102;
	}
	
	public boolean isKind103(){
		return kind == 103;
	}
	
	public boolean isKind105(){
		return kind == 105;
	}
	
	public boolean isKind106(){
		return kind == 106;
	}
	
	public boolean isKind107(){
		return kind == 107;
	}

	private int kind;
	private String title;
	private String key;
	private String value;
	final HcCustomOptionsList optionsList;

	public String getTitle() {
		return title;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
