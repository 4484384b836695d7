/*
 * Holds one contact's name along with its numbers and labels, each kept as one comma-joined string
 * and split back into lists on request. setEntries takes NameValuePair items whose keys are
 * numbers and whose values are numeric type codes. It rebuilds the numbers string from the keys,
 * and getEntryLabels pairs each key with the text from typeLabel.
 */
package com.velrodex.sms.model;

import com.velrodex.common.NameValuePair;

import java.util.ArrayList;

public class ContactEntry{
    private String numbers="";
    private String labels="";
    private int typeId=-1;

    private int flags=0;
    /**
     * Character code of the name's first character, or -1 until a non-empty name is set.
     */
    private int sortKey=-1;

    private String name;

    @Override
    public String toString() {
        return name;
    }
    public void setTypeId(int id){
        typeId=id;
    }
    public int getTypeId(){
        return typeId;
    }
    /**
     * Raw list kept by setEntries; each item is cast to NameValuePair when read.
     */
    private ArrayList entries=null;
    public void setName(String n) {
        name = n;
        // A null name makes length() throw, and the catch leaves sortKey unchanged. For example,
        // "Anna" gives 65.
        try{
            if(n.length()>0)
                sortKey = n.charAt(0);
        }catch (Exception e){

        }
    }

    public String getName() {
        return name;
    }
    public void setNumbers(String s){
        numbers=s;
    }
    public void setLabels(String s){
        labels=s;
    }
    /**
     * Replaces any numbers set earlier, skipping null items and items with a null key. Keys "111"
     * and "222" give "111,222"; a null or empty list gives "".
     */
    public void setEntries(ArrayList l) {
        entries =l;
        String nlist="";
        if(l!=null&&l.size()>0){
            for(int i=0;i<entries.size();i++){
                if(entries.get(i)!=null&&((NameValuePair)entries.get(i)).getKey()!=null) {
                    nlist+=((NameValuePair)entries.get(i)).getKey().toString();
                    nlist+=",";
                }

            }
            if(nlist.length()>0)
                nlist=nlist.substring(0,nlist.length()-1);
        }
        this.numbers = nlist;
    }

    /**
     * Splitting "" yields one empty item, so the length check returns an empty list instead.
     */
    public ArrayList getNumberList() {
        String[] list = this.numbers.split(",");
        ArrayList<String> nlist = new ArrayList<String>();

        if (this.numbers.length() > 0) {
            for (int i = 0; i < list.length; i++) {
                nlist.add(list[i]);
            }
        }
        return nlist;
    }

    /**
     * Returns null rather than an empty array when there are no entries. An item with key "111"
     * and value "2" gives "111(Mobile)".
     */
    public String[] getEntryLabels() {
        String[] entriesStrings = null;

        if (entries != null && entries.size() > 0) {
            entriesStrings = new String[entries.size()];

            for (int i = 0; i < entries.size(); i++) {
                entriesStrings[i] = ((NameValuePair) entries.get(i)).getKey() + "(" + typeLabel(((NameValuePair) entries.get(i)).getValue()) + ")";
            }
        }
        return entriesStrings;
    }

    /**
     * value must be a decimal integer, or Integer.valueOf throws NumberFormatException. Codes 0 to
     * 6 have fixed names; any other code, such as 7 or -1, gives "Other".
     */
    public String typeLabel(String value) {
        String label = "Custom";
        switch (Integer.valueOf(value)) {
            case 0:
                label = "Custom";
                break;
            case 1:
                label = "Home";
                break;
            case 2:
                label = "Mobile";
                break;
            case 3:
                label = "Work";
                break;
            case 4:
                label = "FaxWork";
                break;
            case 5:
                label = "FaxHome";
                break;
            case 6:
                label = "Pager";
                break;
            default:
                label = "Other";
        }

        return label;
    }

    /**
     * Joins toString of each item, so ["Home", "Work"] gives "Home,Work"; a null list throws.
     */
    public void setLabelList(ArrayList l) {
        String list = "";
        for (int i = 0; i < l.size(); i++) {
            list += l.get(i).toString();
            list += ",";
        }

        if (list.length() > 0)
            list = list.substring(0, list.length() - 1);
        this.labels = list;
    }

    public ArrayList getLabelList() {
        String[] list = this.labels.split(",");
        ArrayList<String> llist = new ArrayList<String>();

        if (this.labels.length() > 0) {
            for (int i = 0; i < list.length; i++) {
                llist.add(list[i]);
            }
        }
        return llist;
    }
    public String getLabels() {
        return this.labels;
    }
}
