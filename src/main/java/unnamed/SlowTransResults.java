/*
 * Adds up one category's counters. setData adds to the counter chosen by a character code, and
 * callers keep the min and max response times. Each slow request's detail string is appended, and
 * getResult packs everything for output.
 */
package unnamed;

import java.util.ArrayList;

/**
*Result SET for each SiteName and Maintains max and min Response Time <BR>
*and data which are exceeding threshold
*
*/

class SlowTransResults {
	int numRequests = 0;
	int numRes200 = 0;
	int numRes300 = 0;
	int numRes400 = 0;
	int numRes500 = 0;	
	int totalData = 0;
	int numSlowReq = 0;
	int totResTime = 0;
	int totSlowResTime = 0;
	int minResTime = 0;
	int maxResTime = 0;
	int slowResThreshold = 0;
	String siteName = "";
	ArrayList slowtransDD = null;
	String targetInfo;
    public SlowTransResults(){
    	slowtransDD = new ArrayList();
    }    
    public void setSiteName(String siteName){
		this.siteName = siteName;
	}
	public String getSiteName(){
		return siteName;
	}
    
    public void setThreshold(int value){
    	slowResThreshold = value;
    }
    
    public int getThreshold(){
		return slowResThreshold;
	}
    
    /**
     * Codes are R requests, 2/3/4/5 status classes, D bytes, S slow count, T total time and A slow
     * time; any other character is ignored.
     */
    public void setData(char datatype, int data){    	
    	switch(datatype){
    		case 'R':
    			numRequests = numRequests + data;
    			break;
    		case '2':
    			numRes200 = numRes200 + data;
    			break;
    		case '3':
    			numRes300 = numRes300 + data;
    			break; 
    		case '4':
    			numRes400 = numRes400 + data;
    			break;     			
		    case '5':
    			numRes500 = numRes500 + data;
    			break;
    		case 'D':
    			totalData = totalData + data;
    			break;
    		case 'S':
    			numSlowReq = numSlowReq + data;
    			break;
    		case 'T':
    			totResTime = totResTime + data;
    			break;    			
    		case 'A':
    			totSlowResTime = totSlowResTime + data;
    			break;    		
    	}
    }    
    public int getMinResTime(){
    	return minResTime;
    }
    public void setMinResTime(int restime){
    	minResTime = restime;
    }
    public int getMaxResTime(){
    return maxResTime;
    }
    public void setMaxResTime(int restime){
    	maxResTime = restime;
    }
    
    public void setDDValue(String ddinfo){
    	slowtransDD.add(ddinfo);
    }
    /**
     * Returns a two-item list: a list holding one string, then the live detail list. The string
     * runs name#=#requests#2xx#3xx#4xx#5xx#bytes#slow#total time#slow time#min#max#threshold, e.g.
     * "shop#=#3#2#0#1#0#900#1#7000#5000#1000#5000#4".
     */
    public ArrayList getResult(){
    	String resString = siteName
    	+"#=#"+numRequests
    	+"#"+numRes200
    	+"#"+numRes300
    	+"#"+numRes400
    	+"#"+numRes500
    	+"#"+totalData
    	+"#"+numSlowReq
    	+"#"+totResTime
    	+"#"+totSlowResTime
    	+"#"+minResTime
    	+"#"+maxResTime
    	+"#"+slowResThreshold;
		ArrayList resList = new ArrayList();
    	resList.add(resString);
    	ArrayList resFinal = new ArrayList();
    	resFinal.add(resList);
    	resFinal.add(slowtransDD);
    	return resFinal;
    }
}
