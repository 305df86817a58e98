/*
 * Runs a cscript identities script and parses each prefix=web^ssl output line into two Properties
 * tables, one for web entries and one for SSL entries. getValues rebuilds both tables on each
 * call, computeValues delegates to it, and main runs one pass.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

public class IISIdentities extends GenericTest{
	private String strFileName;
	private EgUtilities egu = EgUtilities.createInstance();
	Properties webProp;
	Properties sslProp;
	
	public IISIdentities(String[] args){
		super(args);
		this.strFileName = "cscript.exe " + EgInstallInfo.getInstallDir()+ "/lib/iis-identities.vbs";
	}	
	
	/**
	 * Returns the script's output lines, element 0, or null when the exec result has fewer than
	 * two elements.
	 */
	private ArrayList getMeasures(){
		ArrayList outputLines = egu.getExecOutputLines(strFileName);
		if(outputLines!= null && outputLines.size()>=2){
			return (ArrayList)outputLines.get(0);
		}else{
			System.out.println("Cannot run the executable : " + strFileName);
			}
		return null;
	}
	/**
	 * Returns false only when the script gives no lines; malformed lines and entries are skipped.
	 */
	private boolean getValues(){
		webProp = new Properties();
		sslProp =new Properties();
		
		ArrayList<String> measuresList=getMeasures();
		String prefix;
		
		if(measuresList==null || measuresList.size()==0){
			return false;
		}
		int ml = measuresList.size();
		for (int i=0; i<ml; i++){
			String line=measuresList.get(i);
			
			if(line==null){
				continue;
			}
			int index = line.indexOf("=");
			if(index<0){
				continue;
			}
			String resultsOfIds ="";
			resultsOfIds = line.substring(index + 1);
			prefix = line.substring(0, index);
			StringTokenizer st = new StringTokenizer(resultsOfIds,"^");
			// StringTokenizer drops empty parts, so a line with an empty web or SSL half is
			// skipped.
			if(st.countTokens() == 2){
				String webResults= st.nextToken();
				String sslResults= st.nextToken();
				
				StringTokenizer stWeb = new StringTokenizer(webResults,",");
				while(stWeb.hasMoreTokens()){
					String WebResultSet= stWeb.nextToken();
					//identity#siteID#,userName
					StringTokenizer stWebTemp = new StringTokenizer(WebResultSet,"#");
					String identity ="-", siteId="-", name="-";
					// Example: prefix p with web part id1#3#*,id2#4#bob stores p=id1,3 and
					// p_bob=id2,4; an entry with an empty field has fewer than three tokens and is
					// skipped.
					if(stWebTemp.countTokens()==3)
					{
						identity 	= stWebTemp.nextToken();
						siteId 		= stWebTemp.nextToken();
						name 		= stWebTemp.nextToken();
						String key;
						if(("*").equals(name)){
						
							key =prefix;
						}else{
							key =prefix +"_"+ name;
						}
						
						String value=identity +","+ siteId;
						webProp.put(key.trim(), value);
					}
				}
				
				StringTokenizer stssl = new StringTokenizer(sslResults,",");
				while(stssl.hasMoreTokens()){
					String sslResultSet= stssl.nextToken();
					//identity#siteID#,userName
					StringTokenizer stsslTemp = new StringTokenizer(sslResultSet,"#");
					String identity ="-", siteId="-", name="-";
					if(stsslTemp.countTokens()==3)
					{
						identity 	= stsslTemp.nextToken();
						siteId 		= stsslTemp.nextToken();
						name 		= stsslTemp.nextToken();
						
						// SSL entries are keyed by identity instead: s1#3#x under prefix p stores
						// p_s1=3,x, with the key untrimmed.
						String key=prefix +"_"+ identity;
						String value=siteId +","+ name;
						sslProp.put(key, value);
					}
				}
				
			}
		}
		return true; 
	}
	public boolean computeValues(){
		return getValues();
	}
	
	public static void main(String args[]){
		new IISIdentities(args).computeValues();
	}
}
