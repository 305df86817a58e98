/*
 * Checks a database status page at database_error.pl on the target host and port, over HTTP or
 * HTTPS, and records availability and response time for each value it reports. returnMeasures
 * fetches the page on a ConnectionThread and waits for it with checkForTimeout. It then strips
 * HTML tags from the lines after the title and pulls a local and a remote value from the resulting
 * #-separated text. computeMeasures turns each value into a measure, and if the page could not be
 * read it records a single Local measure of 0 availability and -5 time.
 */
package unnamed;

import com.eg.EgSSL;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class CBDataBaseTest extends GenericTest {
	boolean isSsl = false;

	public CBDataBaseTest( String[] args ) {
		super( args );
		setMeasureCount( 2 );
		isDynamicInfoTest = true;
		String mString = getValueForParam("ssl");
		// Any of yes, y or true, ignoring case, turns on HTTPS, and the constructor then installs
		// a new default SSL socket factory for HTTPS connections.
		if((mString != null) && (mString.equalsIgnoreCase("yes") || mString.equalsIgnoreCase("y") || mString.equalsIgnoreCase("true"))){
			isSsl = true;
		}
		
		if( isSsl ){
			EgSSL.getInstance();
			EgSSL.enableSSL();

			SSLSocketFactory sslsf = (SSLSocketFactory)SSLSocketFactory.getDefault();
			HttpsURLConnection connection = null;
			try{
				javax.net.ssl.KeyManager[] km = null;
				javax.net.ssl.TrustManager[] tm = null;
				
				SSLContext ctx = SSLContext.getInstance("SSL");

				ctx.init(km, tm, new java.security.SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
			}catch(Exception exe){
				exe.printStackTrace();
			}
		}
    }

	/**
	 * Splits on the literal delimiter and trims each piece, keeping empty pieces, and returns an
	 * empty list for null or empty input.
	 */
	private static ArrayList myTokenizer(String mStmt, String tokenString) {
		if (mStmt == null || mStmt.length() == 0)
			return new ArrayList();

		int idx = 0, oldIdx = 0;
		ArrayList mDatas = new ArrayList();
		String token = null;
		String tok = tokenString;
		int tokLen = tokenString.length();

		idx = mStmt.indexOf(tok);
		while (idx >= 0) {
			
			token = mStmt.substring(oldIdx, idx);
			
			mDatas.add(token.trim());
			oldIdx = idx + tokLen;
			idx = mStmt.indexOf(tok, oldIdx);
		}

		token = mStmt.substring(oldIdx);
		
		mDatas.add(token.trim());
		return mDatas;
	}

	public void computeMeasures(Hashtable initProps) {
		Hashtable p = null;
		Hashtable curVec = returnMeasures();
		if( curVec == null ){
			ArrayList valueList = new ArrayList();
			valueList.add( new Double( 0 ) );
			valueList.add( new Double( -5 ) );

			addNewMeasure( "Local", valueList );
			return;
		}
			
		Enumeration myEm = curVec.keys();
		while( myEm.hasMoreElements() ){
			ArrayList valueList = new ArrayList();
			String KeyName = (String)myEm.nextElement();
			String val = (String)curVec.get(KeyName);
			// A value starting with Successfully gives 100 availability, and its eighth
			// space-separated word becomes the time when at least eight words exist; a value
			// starting with Not gives 0 and -5.
			if(val.startsWith("Successfully")){
				valueList.add( new Double(100) );					
				ArrayList row = myTokenizer(val, " ");
				if(row != null && row.size() >= 8){
					double tmpResTime = Double.parseDouble((String)(row.get(7)));
					valueList.add( new Double( tmpResTime ) );
				}else{
					valueList.add( new Double( -5 ) );
				}
				
			}else{	
				if(val.startsWith("Not")){
					valueList.add( new Double( 0 ) );
					valueList.add( new Double( -5 ) );
				}
			}

			addNewMeasure( KeyName, valueList );
		}
	}
	
	public static void main(String[] args) {
		CBDataBaseTest cbDataBaseTest = new CBDataBaseTest(args);
		cbDataBaseTest.computeMeasures(new Hashtable());
	}
	
	private Hashtable returnMeasures() {
		String protocol = "http://";
		if(isSsl){
			protocol = "https://";
		}
		
		URL url = null;
		HttpURLConnection connection = null;
		InputStream is = null;
		BufferedInputStream bis = null;                                               
		ArrayList strArrList = new ArrayList();
		String mURL      = protocol + targetHost + ":" + portNo + "/" + "database_error.pl";		      
		URLConnection mConn = null; 
		      
		Hashtable dbHash  = new Hashtable(); 
		      	
		try{        
			url = new URL( mURL );
			
			connection = (HttpURLConnection) url.openConnection();
		    connection.connect();

		    ConnectionThread cThread = new ConnectionThread( connection, false );
		    int     response = 0;
		    ArrayList readLines = null;
		    
		    // True here means the thread finished before the timeout, and only then are its status
		    // code and lines read; any status other than 200 yields null.
		    boolean timeOut = checkForTimeout( cThread );
		    if( timeOut ){
				response 	= cThread.code;
				readLines   = cThread.data;
		    }
		    
		    is = null;
		    connection.disconnect();
		    bis = null;

		    if( !(timeOut && (response == 200)) ){
		    	return null;
		    }
		    	
			if( (readLines == null) || (readLines.size() == 0) ){        
				return null;
			}
               
			String title = "/TITLE>";
			
			boolean isTitleMatched = false;  
			String finalStr = "";
			// Lines up to and including the one containing /TITLE> are skipped, and each later
			// line overwrites finalStr, so only the last line after the title is used.
			for(int i=0; i< readLines.size();i++) {
				String str = (String)readLines.get(i);
				if(!isTitleMatched){
					if(str.indexOf(title) >= 0){
						isTitleMatched = true;
					}
				}else{
					String strTok = stripHTMLTags((String)readLines.get(i)).toString();
					finalStr = strTok;		
				}
			}
			
			StringTokenizer st = new StringTokenizer(finalStr,"#");
			String localDB = "";
			String remoteDB = "";
			String localDBLag = "";
			
			// Each pass consumes six tokens and keeps the fourth and fifth, so the last group of
			// six wins. If the token count is not a multiple of six, nextToken throws and the
			// catch returns null.
			while(st.hasMoreTokens() ){
				st.nextToken();
				st.nextToken();
				st.nextToken();
				localDB = st.nextToken(); 
				remoteDB = st.nextToken();
				localDBLag = st.nextToken();
			}
			
			dbHash.put( "LocalDB", localDB );
			dbHash.put( "RemoteDB", remoteDB );
			
			return( dbHash );
		} catch (Exception e) {
			return( null );
		}
	}
	
	/**
	 * Polls every 250 ms until the thread reports done, shortening the last wait to whatever
	 * remains of timeout. With timeout 600 it waits 250, 250 and then 100, and at 600 elapsed it
	 * stops the thread and returns false.
	 */
	private boolean checkForTimeout( ConnectionThread cThread ){
		long timeElapsed = 0;
		long waitPeriod = 250;
		do{
			suspendForPeriod( waitPeriod );
			if( cThread.done ){
				return true;
			}
			timeElapsed += waitPeriod;
		   
		   	if( timeElapsed >= timeout ){
		   		cThread.interrupt();
		   		Thread.currentThread().yield();
		   		cThread.stop();
		   		return false;
		   	}
		   
			if( timeout - timeElapsed < waitPeriod ){
		   		waitPeriod = timeout - timeElapsed;
		    }
		}while( waitPeriod > 0 );
	    cThread.interrupt();
	    Thread.currentThread().yield();
	    cThread.stop();
	    return false;
	}
	
	/**
	 * Sleeps again for the remaining time if woken early or interrupted, so the full period always
	 * passes.
	 */
	private void suspendForPeriod( long period ){
		long finishTime = System.currentTimeMillis() + period;
		while( period > 0 ){
			try{
		   		Thread.sleep( period );
			}catch( Exception ignore ){}
			period = finishTime - System.currentTimeMillis();
		}
   }      
                 
    /**
     * Replaces each tag with a # by inserting # after the tag and then deleting the tag, so
     * "<td>a</td><td>b</td>" becomes "#a##b#". It stops when no < remains or a < has no following
     * >.
     */
    private StringBuffer stripHTMLTags(String mStr){
		StringBuffer sBuff = new StringBuffer(mStr);
		int openTagStart = mStr.indexOf("<");
		int openTagEnd = mStr.indexOf(">", openTagStart);
		
		while((openTagStart != -1)&& (openTagEnd >= 0)) {
			sBuff.insert(openTagEnd+1,"#");
			sBuff.delete(openTagStart,openTagEnd+1);
			openTagStart = sBuff.toString().indexOf("<");   
			openTagEnd   = sBuff.toString().indexOf(">", openTagStart);     
		}	
		return(sBuff);
	}
}
