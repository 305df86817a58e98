/*
 * Turns a license-usage listing into per-feature measures and a per-product table of detail lines.
 * computeMeasures calls collectMeasures and reads the lines stored under "LicenseOutput:" plus the
 * reporting name, taking them in order. getMeasureFromLine parses each "Users of" line into
 * available, used, left and percent figures, and that line's feature becomes the current one.
 * Later comma-separated lines are filed in ddHash under that feature's product label. ddHash is
 * public so a detail class can read it after the run, and both computeMeasures and freeTest
 * rebuild it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class VDIBoxLicenseTest  extends VDIinBoxTestBase {

	/**
	 * Maps raw feature names from "Users of" lines to the labels used for measures and ddHash
	 * keys; features not listed keep their raw name for measures and get no detail rows.
	 */
	private Properties pProduct = null;	
	/**
	 * Maps a product label to its list of detail lines; it is recreated at the start of every
	 * computeMeasures run, so only the latest run's lines remain.
	 */
	public Hashtable ddHash = null;

    public VDIBoxLicenseTest(String argv[]) {
		super(argv);
		
		setMeasureCount(measureCount); 
		
		pProduct = new Properties();
		pProduct.setProperty("CITRIX", "Citrix Start up License");
		pProduct.setProperty("CDIAB_ADV_CCU", "Citrix VDI-in-a-Box License");
    }
    
    public void freeTest()  {
    	ddHash = new Hashtable();
    }

    
    public void computeMeasures(Hashtable params)  {
    
        ArrayList al = new ArrayList();
        ArrayList measures = null;     
        // lName holds the feature of the most recent "Users of" line; until one is seen it is
        // empty, so no product matches and no detail lines are collected.
        String lName = "";
        
        ddHash = new Hashtable();
        
        try  {
        	
        	collectMeasures();
        	
        	if(measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey("LicenseOutput:"+reportingName))  {
        		
        		return;
            		
        	}
        
        	ArrayList results = (ArrayList)measureHashTable.get("LicenseOutput:"+reportingName);
        	if(results == null || results.size() == 0 )  {
        		return;		
        	}
        
        	int rlen = results.size();
        	
        	String temp = null;
        	String fLine = "";
        	
        	// The feature named by a "Users of" line applies to every following line until the
        	// next such line.
        	for(int i=0;i<rlen;i++)  {
        		
            		temp = (String)results.get(i);
            		
            		if(temp == null)  continue;
            		
					temp = temp.trim();
					// fLine is the current feature in double quotes; lines beginning with it or
					// with "floating" are skipped, as are blank ones.
					fLine = "\"" + lName + "\"";
					
					if((temp.length() > 0) && (!temp.startsWith(fLine)) && !(temp.startsWith("floating")))  {
						
							String product = pProduct.getProperty(lName);
							
							// Under a known product, only lines with exactly two comma-separated
							// fields are kept as detail rows; other lines still create an empty
							// list, so the product key exists even without rows.
							StringTokenizer st1 = new StringTokenizer(temp,",");
							int tlen = st1.countTokens();
			
							if(product != null)  {				    
								
								if(ddHash.containsKey(product))  {
							    	al = (ArrayList)ddHash.get(product);
							    	if(tlen == 2) al.add(temp);
							    	ddHash.put(product,al);
							    }
							    else  {
							    	al = new ArrayList();
							    	if(tlen == 2) al.add(temp);
							    	ddHash.put(product,al);
							    }
							
							}
			
							// A fresh list replaces al here so measure values never land in a
							// detail list; only a parsed result with all five entries is reported.
							if(temp.startsWith("Users of"))  {
			
								measures = getMeasureFromLine(temp);
					
								if(al != null)  {
									al = null;
								}
								al = new ArrayList();
					
								if(measures != null && measures.size() >= 5) {
									
									al.add((Double)measures.get(1)); //Available
									al.add((Double)measures.get(2)); //Used
									al.add((Double)measures.get(3)); //Left
									al.add((Double)measures.get(4)); //Percent Utilization
									lName = (String)measures.get(0); 
										
									product = pProduct.getProperty(lName);
									// Features missing from pProduct are reported under their raw
									// name.
									if(product == null)  product = lName;
											
									addNewMeasure(product,al);
								}
			
							}
											
					}
							
          	}		
            
        }
        catch (Exception e)  {
        	String ei = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,ei);
		}
    }



    /**
     * Parses one "Users of" line into [feature, available, used, left, percent]. The line is split
     * at colons and only the first two pieces are used: the feature is the last word before the
     * colon, and the text after it is split at ';'. The third whitespace token of each half is the
     * count, so "(Total of 1 license issued" gives available 1 and "Total of 1 license in use)"
     * gives used 1. Each half needs more than three tokens, and an unparseable count becomes -5.
     */
    private ArrayList getMeasureFromLine(String line)  {
		
		ArrayList result = null;
		
		double avail = -1.0;
		double used = -1.0;
		double left = -1.0;
		double percUsed = -1.0;
		
		//Users of Citrix Start up License:  (Total of 1 license issued;  Total of 1 license in use)
	       
		try  {
	        
			if(line == null || line.length() == 0)  return null;
		
			StringTokenizer st = new StringTokenizer(line,":");
			if(st.countTokens() < 2)  return null;
			
			String pre = st.nextToken();
			String post = st.nextToken();
			
			String feature = pre.substring(pre.lastIndexOf(" ")+1);
      
			result = null;
                      
			st = new StringTokenizer(post,";");
			if(st.countTokens() >= 2)  {
				
				String first = st.nextToken();
				String sec = st.nextToken();
				
				if(first != null)  {
					
					StringTokenizer st1 = new StringTokenizer(first);
					if(st1.countTokens() > 3)  {
						
						st1.nextToken();
						st1.nextToken();
						String my = st1.nextToken();
						
						try  {
							avail = Integer.parseInt(my);	
						}
						catch (Exception e){
							e.printStackTrace();
							avail = -5.0;	
						}
						
					} 					 
				}
				
				if(sec != null)  {
					
					StringTokenizer st2 = new StringTokenizer(sec);
					if(st2.countTokens() > 3)  {
						
						st2.nextToken();
						st2.nextToken();
						String my = st2.nextToken();
						
						try  {
							used = Integer.parseInt(my);	
						}
						catch (Exception e) {
							e.printStackTrace();
							used = -5.0;	
						}
						
					} 				
				}
				
				// Example: available 4 and used 1 give left 3 and percent (1/4)*100 = 25; zero
				// available gives percent 0 instead of dividing by zero.
				if(avail >= 0 && used >= 0)  {
					
					left = avail - used;
					
					if(avail == 0)  percUsed = 0;
					else  percUsed = (used/avail)*100;
					
					result = new ArrayList();
					result.add(feature);
					result.add(new Double(avail));
					result.add(new Double(used));
					result.add(new Double(left));
					result.add(new Double(percUsed));
				
				}
				else  {
					
					// If either count is missing (-1) or unparseable (-5), the counts are returned
					// as they are and left and percent are set to -5.
					result = new ArrayList();
					result.add(feature);
					result.add(new Double(avail));
					result.add(new Double(used));
					result.add(new Double(-5.0));
					result.add(new Double(-5.0));				
				}
				
		   	}
			else if(post.indexOf("Uncounted") >= 0)  {
				
				//This feature does not have a size. Hence available,used and percetUtilization is 'not applicable'
				
				used = -2.0; //-2 marks not applicable
				
				// With fewer than two ';' parts but "Uncounted" in the text, the row carries -2
				// followed by three -5 values; with neither, the method returns null.
				result = new ArrayList();
				result.add(feature);
				result.add(new Double(used));
				result.add(new Double(-5.0));				
				result.add(new Double(-5.0));
				result.add(new Double(-5.0));
				
			}
				
        }
		catch (Exception e)  {
			String ei = EgInstallInfo.getStackTraceAsString(e);
    		logToErrorFile("Error",entity,ei);
		}

        return result;		
	}


	/**
	 * Runs one collection with empty parameters, using the command-line arguments for setup.
	 */
	public static void main(String[] args) {

        VDIBoxLicenseTest VDIL = new VDIBoxLicenseTest(args);

        VDIL.computeMeasures(new Hashtable());
    }

}
