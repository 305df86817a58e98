/*
 * Holds one object's counters as text, each starting at "-5.0" until the parser overwrites it, and
 * tells whether all of them are present.
 */
package unnamed;

class HpP2kController{
	
	String cpuLoad="-5.0",bytesPerSecNumeric="-5.0",iops="-5.0",numReads="-5.0",readCacheHits="-5.0",readCacheMisses="-5.0";
	String numWrites="-5.0",writeCacheHits="-5.0",writeCacheMisses="-5.0",dataRead="-5.0",dataWrites="-5.0";
	
	//If any of the values are null or empty then ignore that record.
	boolean validData(){
		// False as soon as any field is null or only whitespace. The initial "-5.0" values count
		// as present.
		if( (cpuLoad == null || cpuLoad.trim().length() == 0) || 
			(bytesPerSecNumeric == null || bytesPerSecNumeric.trim().length() == 0) ||
			(iops == null || iops.trim().length() == 0) || 
			(numReads == null || numReads.trim().length() == 0) ||
			(readCacheHits == null || readCacheHits.trim().length() == 0) ||
			(readCacheMisses == null || readCacheMisses.trim().length() == 0) ||
			(numWrites == null || numWrites.trim().length() == 0) ||
			(writeCacheHits == null || writeCacheHits.trim().length() == 0) ||
			(writeCacheMisses == null || writeCacheMisses.trim().length() == 0) ||
			(dataRead == null || dataRead.trim().length() == 0) ||
			(dataWrites == null || dataWrites.trim().length() == 0)
		  ){
			return false;
		}
		return true;
	}
}
