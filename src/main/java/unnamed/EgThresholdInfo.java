/*
 * Wraps the com.eg threshold info class, forwarding each key and optional series flag unchanged.
 */
package unnamed;

public class EgThresholdInfo extends com.eg.EgThresholdInfo {

	public EgThresholdInfo(String key) {
		super(key);
	}
	
	public EgThresholdInfo(String key,boolean is_series){
		super(key,is_series);
	}
}
