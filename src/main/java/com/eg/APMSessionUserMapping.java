/*
 * Exposes one eagerly created instance through getInstance, the constructor being private;
 * updateHashDetails keeps no state and getUserName returns null for any input.
 */
package com.eg;

/**
 * mapping of APM user id to host IP
 *
 */
public class APMSessionUserMapping {
	
	private static final APMSessionUserMapping USER_MAPPING_INSTANCE = new APMSessionUserMapping();
	
	private APMSessionUserMapping() {
	} 
	
	public static APMSessionUserMapping getInstance() {
		return USER_MAPPING_INSTANCE;
	}    

    public void updateHashDetails(String session, String user) {
    }

	public String getUserName(String ip, String sessionid, String user1) {
		return null;
	}
}
