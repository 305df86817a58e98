/*
 * Accumulates counters for one transaction through increment-style setters, and getData serializes
 * them as one '#'-separated record of six numbers followed by the site name.
 */
package unnamed;

class TransValues  {

	int bytesTransfered = 0;
   	int numRequests = 0;
	int numErrors   = 0;
    int numAborts   = 0;
	int numCurrentRequests=0;
	double responseTime=0;
	String siteName= "";

	public TransValues() {}
	
    public void setSiteName (String name){
	siteName=name;
    }

	public String getData(){
		double avgResponse = 0;
		// Average response time counts only requests without errors: a total time of 400 over 10
		// requests with 2 errors gives 50.0, and equal counts give 0 rather than dividing by zero.
		if((numRequests-numErrors) == 0)
		{
			avgResponse=0;
		}
		else
		{
			avgResponse=responseTime/(numRequests-numErrors);
		}
		
		return (numRequests+"#"+numErrors+"#"+numAborts+"#"+bytesTransfered+"#"+avgResponse+"#"+numCurrentRequests+"#"+
				siteName);
	}

	public String getDefaultValue(){
			return ("0#0#0#0#0#0#"+ siteName);
	}


	public void setRequests() {
		numRequests++;
	}

	public void setErros() {
		numErrors++;
	}

	public void setBytesTransfered(int transfer) {
		bytesTransfered+=transfer;
	}

	public void setresponseTime(int time) {
		responseTime+=time;
	}
    
    public String getSiteName()
    {
    	return siteName;
    }
}
