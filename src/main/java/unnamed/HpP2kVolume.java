/*
 * Holds one volume's thirteen statistics as raw text, which HpP2kVolumeHandler fills from the
 * property elements of an XML object and stores under the volume name. Every field starts as
 * "-5.0", and validData reports whether all thirteen are present and non-blank.
 */
package unnamed;

class HpP2kVolume {
	/**
	 * Values are kept as strings and never parsed here, so any non-blank text, numeric or not,
	 * counts as valid.
	 */
	String bytesPerSecNumeric;
    String iops;
    String numReads;
    String readCacheHits;
    String readCacheMisses;
    String numWrites;
    String writeCacheHits;
    String writeCacheMisses;
    String dataRead;
    String dataWrites;
    String smallDestages;
    String fullStripeWriteDestages;
    String writeCachePercent;//13 measures

	/**
	 * Each field starts as "-5.0" rather than null, so a new object passes validData, and any
	 * field the XML never sets keeps this value.
	 */
	public HpP2kVolume() {
		super();
		bytesPerSecNumeric = "-5.0";
        iops = "-5.0";
        numReads = "-5.0";
        readCacheHits = "-5.0";
        readCacheMisses = "-5.0";
        numWrites = "-5.0";
        writeCacheHits = "-5.0";
        writeCacheMisses = "-5.0";
        dataRead = "-5.0";
        dataWrites = "-5.0";
        smallDestages = "-5.0";
        fullStripeWriteDestages = "-5.0";
        writeCachePercent = "-5.0";        

	}//end HpP2kVolume

	/**
	 * Checks the fields in declaration order and returns false at the first one that is null or
	 * only whitespace. For example, iops set to "  " fails even when every other field holds a
	 * number.
	 */
	boolean validData(){
        if(bytesPerSecNumeric!=null){
            if(bytesPerSecNumeric.trim().length()==0) return(false);
        }//end if
        else return(false);
        
        if(iops!=null){
            if(iops.trim().length()==0) return(false);
        }//end if
        else return(false);
        
        if(numReads!=null){
            if(numReads.trim().length()==0) return(false);
        }//end if
        else return(false);
        
        if(readCacheHits !=null){
            if(readCacheHits .trim().length()==0) return(false);
        }//end if
        else return(false);
        
        if(readCacheMisses !=null){
            if(readCacheMisses .trim().length()==0) return(false);
        }//end if
        else return(false);
        
        if(numWrites!=null){
            if(numWrites.trim().length()==0) return(false);
        }//end if
        else return(false);
        
        
        if(writeCacheHits !=null){
            if(writeCacheHits .trim().length()==0) return(false);
        }//end if
        else return(false);
        
        if(writeCacheMisses !=null){
            if(writeCacheMisses .trim().length()==0) return(false);
        }//end if
        else return(false);
        
        if(dataRead !=null){
            if(dataRead .trim().length()==0) return(false);
        }//end if
        else return(false);
        
        if(dataWrites !=null){
            if(dataWrites .trim().length()==0) return(false);
        }//end if
        else return(false);
        
        if(smallDestages!=null){
            if(smallDestages.trim().length()==0) return(false);
        }//end if
        else return(false);
        
        if(fullStripeWriteDestages!=null){
            if(fullStripeWriteDestages.trim().length()==0) return(false);
        }//end if
        else return(false);
        
        if(writeCachePercent !=null){
            if(writeCachePercent .trim().length()==0) return(false);
        }
        else return(false);
		// Reached only when all thirteen checks have passed.
		return(true);
	}//end validData
}//end class HpP2kVolume
