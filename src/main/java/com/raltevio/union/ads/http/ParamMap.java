/*
 * A HashMap of String keys to String values with no added behavior.
 */
package com.raltevio.union.ads.http;

import java.util.HashMap;

public class ParamMap extends HashMap<String, String>{
	
	private static final long serialVersionUID = 1L;
	
	public ParamMap(){
		super();
	} 
	
}
