package com.ssm.common.data;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A compositional key which comprises multiple other keys.
 */
public class Key implements Serializable
{
    /**
     * A TreeMap keeps key names in sorted order, so the hash does not depend on the order keys
     * were added.
     */
    private Map map;
    
    public Key() {
    	map = new TreeMap();
    }
    
    public void addKey(String keyName, Object value) {
        map.put(keyName, value);
    }

    public int getSize() {
        return map.size();
    }
    
    /**
     * Returns the live map, so callers can change this key's contents and hash through it.
     */
    public Map getKeys() {
        return map;
    }

    /** 
    * Hash code built from the non-null key values.
    */
    public int hashCode() {
    	// Null values are skipped, so a key holding a null value hashes the same as one without
    	// that name.
    	HashCodeBuilder hcb = new HashCodeBuilder();
    	Iterator it = map.keySet().iterator();
    	while (it.hasNext()) {
    		String keyName = (String) it.next();
    		Object value = map.get(keyName);
    		if (value != null) {
    			hcb.append(map.get(keyName));
    		}
    	}
    	return hcb.hashCode();
    }
    
    /**
     * Implementing a "logical" equals() rather than the current "physical" Object.equals().
     */
    public boolean equals(Object other) {
        // Keys with different numbers of names are never equal.
        if (!(other instanceof Key) || other == null) {
        	return false;
        }
        Key key = (Key)other;
        if (key.getSize() != getSize()) {
        	return false;
        }
        Map otherMap = key.getKeys();
        // Both keys must have exactly the same set of names before values are compared.
        if (!otherMap.keySet().containsAll(map.keySet())) return false;
        Iterator it = otherMap.keySet().iterator();
        while (it.hasNext()) {
        	String keyName = (String) it.next();
        	Object o1 = map.get(keyName);
        	Object o2 = otherMap.get(keyName);
        	if ((o1 == null) && (o2 == null)) continue;  // Ok.
        	// A null value matches only a null value.
        	if (o1 == null) return false; // Fail!
        	if (o1.equals(o2)) continue; // Ok.
        	return false; // Fail!
        }
        return true;
    }
}
