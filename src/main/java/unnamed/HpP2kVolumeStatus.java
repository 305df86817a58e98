package unnamed;

/**
 * Health and reason for one volume; health defaults to "-5.0" and reason to empty.
 */
class HpP2kVolumeStatus {
    String health;
    String healthReason;

	public HpP2kVolumeStatus() {
		super();
		health = "-5.0";
		healthReason = "";
	}//end HpP2kVolumeStatus


	/**
	 * An empty reason is valid; only a null reason, or a null or blank health, fails.
	 */
	boolean validData(){
		if(health!=null){
			if(health.trim().length()==0) return(false);
		}//end if health - empty checking
        else{
            return(false);
        }//end if health
        
        if (healthReason == null) {
            return(false);
        }//end if healthReason
        
		return(true);
	}//end validData
}//end class HpP2kVolumeStatus
