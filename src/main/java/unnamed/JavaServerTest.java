/*
 * Fetches EgPerfTest.jsp from the base URL given under "eguri" and reads its first three non-empty
 * lines as name=value pairs. These become active thread count, total memory and free memory,
 * reported together as one unnamed measure list. SSL is set up once through EgSSL before the first
 * https request, and ssl_enabled keeps it from being repeated. For container apps, the container
 * id inside the URL is swapped for the target host. The reader, stream and connection are closed
 * on both the success and the failure path.
 */
package unnamed;

import com.eg.EgSSL;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

public class JavaServerTest extends GenericTest {
	
    private String s_jsp	= "EgPerfTest.jsp?uname=egurkha";
    private URL url 		= null;
    private HttpURLConnection url_conn=null;
    private InputStream is 	= null;  
    private BufferedReader br = null;
    /**
     * These fields are not reset between calls, so a reply with fewer than three lines reports the
     * previous values.
     */
    private double Active_thread_cnt = 0.0;
	private double Total_memory		 = 0.0;
	private double Free_memory 		= 0.0;
	private Hashtable h 	 		= new Hashtable();
	private boolean ssl_enabled		= false;

	public JavaServerTest (String args[]) {
		super(args);
		// number of measures this test returns
		setMeasureCount( 3 );
	}
	
	public void computeMeasures(Hashtable htParams) {
		
		String line = "";
		String info = "";
		int j = 0;

        try {

			if (htParams.containsKey("eguri")) 
				info = 	(String) htParams.get("eguri");
			else	{
				setErrorMessage("URL value not set");
				return;
			}

			System.out.println("[JavaServerTest] - eguri - " + info);

			if (!ssl_enabled && info.startsWith("https:")) {
				System.out.println("[JavaServerTest] - enable ssl called");
				enableSsl();
				ssl_enabled = true;
			}
			
			if(isContainerApp){ 
				if(strContainerId != null && strContainerId.length() > 0){
					String cid = strContainerId.toLowerCase();
					// The match ignores case and only counts when the id is not at the very start
					// of the URL.
					if(info != null && info.toLowerCase().indexOf(cid) > 0)
						info = findAndReplaceInfoString(info, strContainerId, targetHost);
				}
			}    
			String urlPath;
			if (info.endsWith("/")) {
     		 urlPath = info + s_jsp;
			}
      	 	else {
       		 urlPath = info + "/" + s_jsp;
	   		}
	   		
			System.out.println("[JavaServerTest] - final URL - " + urlPath);
    		url = new URL(urlPath);
			url_conn = (HttpURLConnection)url.openConnection();
            url_conn.connect();

			System.out.println("[JavaServerTest] - after connect ");
			
			// The code is only printed. For an error status, getInputStream throws an IOException,
			// which ends in the outer catch.
			int codee = url_conn.getResponseCode();
			System.out.println("[JavaServerTest] - code is " + codee);

    		is = url_conn.getInputStream(); 
    		br = new BufferedReader(new InputStreamReader(is));
				
			String k = "";
			while ((line=br.readLine()) != null) {
				System.out.println("[JavaServerTest] - line is " + line);
				if(line.length()>0){
					// The value is the text after the first '='. A line without '=' is taken
					// whole, since indexOf returns -1, e.g. "threads=12" gives "12".
					k = line.substring(line.indexOf("=")+1,line.length());
					System.out.println("[JavaServerTest] - new line " + k);
					j++;
					// j counts non-empty lines only, and any line after the third is ignored.
					switch (j) {
						case 1:
							Active_thread_cnt = Double.parseDouble(k);
							System.out.println("[JavaServerTest] Active_thread_cnt " + Active_thread_cnt);
							break;
						case 2:
							Total_memory = Double.parseDouble(k);
							System.out.println("[JavaServerTest] Total_memory " + Total_memory);
							break;
						case 3:
							Free_memory = Double.parseDouble(k);
							System.out.println("[JavaServerTest] Free_memory " + Free_memory);
							break;
					}
				 }
			}

			ArrayList measures = new ArrayList();
			measures.add(new Double(Active_thread_cnt));
			measures.add(new Double(Total_memory));
			measures.add(new Double(Free_memory));

			System.out.println("[JavaServerTest] - measures " + measures);

			addNewMeasure(measures);
			try {
              if (br !=null) br.close();
              if (is !=null) is.close();
            }catch(IOException ie)
            {
              System.out.println("The exception is "+ie.toString());
            }
			url_conn.disconnect();
		} catch (Exception e) {
			// After a failure, no measure is added for this call.
			e.printStackTrace();
			try {
              if (br !=null) br.close();
              if (is !=null) is.close();
            }catch(IOException ie)
            {
              System.out.println("The exception is "+ie.toString());
            }

	  		if (url_conn != null) url_conn.disconnect();
		}  
	}
	
	private void enableSsl() {
		// make sure that JSSE is set appropriately
		EgSSL ssl = EgSSL.getInstance();
		ssl.enableSSL();
	}
}
