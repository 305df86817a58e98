/*
 * Front end for the helper: setSiteInfo passes the configuration on, and executeTest makes sure a
 * worker thread exists. It then returns a map of targetInfo to that target's category-to-result
 * map.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
*Main class for SlowTrans Monitor
*
*/

public class SlowTransResultSet{
	Hashtable validurlpatterns; 
	SlowTransHelper sth=null;

	public SlowTransResultSet(){
		sth = new SlowTransHelper();
	}
	public void stopTest(){
		sth.stopTest();
	}
	public Hashtable executeTest(){
		// Errors are ignored so results are still returned; getResult also flags the counters for
		// rebuilding on the next pass.
		try{
			sth.findDelDays();
			sth.execute();	
		}
		catch(Exception e){}

		Hashtable result = new Hashtable();
		ArrayList resultSet = sth.getResult();
		int size = resultSet.size(); 
		for(int i = 0; i<size; i++){  
			SlowTransPattern s1 = (SlowTransPattern)resultSet.get(i);
			Hashtable rs = s1.getResult();			   
			result.put(s1.gettargetInfo(),rs);			   
		}

		return result;
	}
	public void setSiteInfo(Hashtable validurlpatterns){
		this.validurlpatterns = validurlpatterns;
		int size = validurlpatterns.size();
		sth.SendConfigValues(this.validurlpatterns, size);
	}
}
