/*
 * Holds one JSONArray per integer key in a map created lazily on the first put; a later put for a
 * key already present is ignored. Before any put, get throws and getAll returns null.
 */
package com.cyroza.femalethings;

import java.util.HashMap;

import org.json.JSONArray;

class ItemContentHashMap {

    protected HashMap<Integer,JSONArray> hm;

    public void put(int i,JSONArray contentArray){
        if(hm==null){
            hm=new HashMap<Integer,JSONArray>();
        }
        if(!hm.containsKey(i)){
            hm.put(i,contentArray);
        }


    }
    public JSONArray get(int i){
        return hm.get(i);
    }
    public HashMap<Integer,JSONArray> getAll(){
        return hm;
    }

}
