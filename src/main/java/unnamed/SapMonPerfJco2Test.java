/*
 * Queries an SAP system over JCo for CCMS monitor trees and counts, for each monitor, its
 * performance attributes and how many of them are red, yellow, green or grey. The constructor
 * parses the "Sets" and "Monitors" parameters into a map from set name to monitor names.
 * getMeasures walks that map and calls prepMonitorTree for each monitor, which fetches the tree
 * and template tables and walks their rows. For attribute rows it chains getMTEVal, formatVal and
 * getMetrics, and for other rows it builds node descriptions. The counters and the date/time
 * fields are instance state that prepMonitorTree resets and getMeasures reads back, so one monitor
 * must be processed completely before the next. Monitors that cannot be read get five -5 values
 * instead.
 */
package unnamed;

import com.sap.mw.jco.JCO;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SapMonPerfJco2Test extends AsAbapJco2Base	{
	
	public	ArrayList monSetsList = new ArrayList();
	/**
	 * Counters for the monitor being processed: prepMonitorTree zeroes them, getMetrics increments
	 * them, and getMeasures copies them into that monitor's result list.
	 */
	public int perfAtr=0;
	public int red=0;
	public int yellow=0;
	public int green=0;
	public int inactive=0;
	/**
	 * Indented descriptions of the non-attribute nodes of the latest tree; prepMonitorTree assigns
	 * a new list for each monitor, so the list already stored in ddhash for an earlier monitor is
	 * left as it was.
	 */
	public ArrayList ddlist = new ArrayList();
	/**
	 * Last list returned by getMTEVal, with the node's short name appended by prepMonitorTree.
	 */
	public ArrayList mteVal= new ArrayList();
	/**
	 * Maps each successfully read monitor name to its ddlist.
	 */
	protected Hashtable ddhash = new Hashtable();	
	/**
	 * Set name to ArrayList of monitor names, built once in the constructor by parseMonDetails.
	 */
	public Hashtable detHT;
	public String monSets="";  	
	public String mons="";  	
	public String MonitorName="";  	
	public String MonitorSetName="";  	
	/**
	 * formatVal moves the current date/time into these before reading a new value, and getMetrics
	 * falls back to them when a value has an empty date or time; prepMonitorTree resets them to
	 * "N/A" for each monitor.
	 */
	public String prevDt="";  	
	public String prevTime="";  	
	public String currValTime="";  	
	public String currValDt="";  	
	
   	
	/**
	 * The template lookup sends this set name as MS_NAME for every monitor, whatever set
	 * getMeasures is iterating.
	 */
	public static final  String MON_SET_NAME = "SAP CCMS Monitor Templates";
	
	 private static final ArrayList perfAttrList = new ArrayList();
	
	static		{
		perfAttrList.add("Entire System");
		perfAttrList.add("Communications");
		perfAttrList.add("Background Processing");
		perfAttrList.add("Database");
		perfAttrList.add("Buffers");
		perfAttrList.add("System Configuration");
		perfAttrList.add("Spool System");
	}	
	 
            
    /**
     * setMeasureCount(5) matches the five entries in every list getMeasures and
     * addNotAvailableMeasure produce.
     */
    public SapMonPerfJco2Test(String argv[])	{
		super(argv);
		monSets=getValueForParam("Sets");
		mons=getValueForParam("Monitors");
		printOut("INFO    :monitor sets are " +monSets+ " and monitors are "+mons);	
		detHT = parseMonDetails(monSets,mons);
		setMeasureCount(5);
	    }
 
	/**
	 * Returns the ddData.
	 * @return Hashtable
	 */
	public synchronized Hashtable getDDData()	{
		// Returns the live table, not a copy; it holds one entry per monitor whose tree was read
		// by the last getMeasures call.
		return ddhash;
	}
	
	/**
	 * Reset the ddData hashtable
	 */
	public void resetDDData()	{
		// The table is replaced only when non-empty, so a table an earlier caller obtained from
		// getDDData keeps its entries after the next run, and an empty table is simply reused.
		if (ddhash.size() != 0)	{
			ddhash = new Hashtable();
		}
	}
	
	/**
	 * Supplied monitorSet/monSet must be defined in the SAP System prior to calling this method. For each configured monitor set and monitor,
	 * it retrieves the tree for the monitor and fetches the values of its performance attributes. The node names of the tree are provided in ddhash.
	 * The method returns a hashtable containing the number of performance attributes and the red, yellow, green and inactive counts for each monitor.
	 * @param genricRepSCallerMainHashtable hashtable containing possible tree items to be fetched.
	 * @return Hashtable containing the measures for each monitor
	 */

	public synchronized Hashtable getMeasures(Hashtable genricRepSCallerMainHashtable)	{
		
		// Keys are monitor names and values are five-element Double lists; a monitor name that
		// appears under two sets keeps only the entry written last.
		Hashtable jco_data_collector = new Hashtable();
		resetDDData();
	
		// One connection serves every monitor and is released at the end; if it is null, every
		// monitor is recorded as not available.
		JCO.Client jcoCon = getConnection();
		
		// Hashtable enumeration order is not the order of the parameters, so sets are visited in
		// no defined order.
		Enumeration keys = detHT.keys();
		
		while (keys.hasMoreElements())	{
			String setName = (String) keys.nextElement();
			ArrayList monsList = (ArrayList) detHT.get(setName);
			printOut("INFO    :setName is " +setName + " monsList is " +monsList.toString());
			
			for (int i=0; i < monsList.size(); i++)	{
				String monName = (String) monsList.get(i);

				// The null check short-circuits, so prepMonitorTree is never given a null
				// connection; it returns false only when the tree or template table could not be
				// obtained.
				if (jcoCon == null || (!prepMonitorTree(setName, monName, jcoCon)))	{
		
					//Could not connect to R/3 System OR could not fetch tree for specified monitor
					//Mark specified monitor in output hashtable as "N/A"
					addNotAvailableMeasure(jco_data_collector, monName);
					continue;
				}
			
				// Stores the list that prepMonitorTree has just created for this monitor.
				ddhash.put(monName,ddlist);	
			
			
				ArrayList nodeDataList = new ArrayList();
				// The order is attribute count, red, yellow, green, inactive; for example three
				// attributes, one red and two green, give [3.0, 1.0, 0.0, 2.0, 0.0].
				nodeDataList.add(new Double(perfAtr));
				nodeDataList.add(new Double(red));
				nodeDataList.add(new Double(yellow));
				nodeDataList.add(new Double(green));
				nodeDataList.add(new Double(inactive));
			
				//Adding data to jco_data_collector Hashtable
				System.out.println("monitorName   :" +monName+"  :  measurelist   :"+nodeDataList);
				jco_data_collector.put(monName, nodeDataList);
			}
		}
		if (jcoCon != null)	{
			// Released only once, after all sets, because the same client is reused for every
			// monitor.
			logoffAndReleaseClient(jcoCon);	
		}
		return jco_data_collector;
	
	}
	
	void addNotAvailableMeasure(Hashtable jco_data_collector, String monName)	{

		// Five -5 values in the same positions as a real result, so a consumer can tell a failed
		// monitor from one with zero counts.
		ArrayList nodeDataList = new ArrayList();
		nodeDataList.add(new Double(-5));
		nodeDataList.add(new Double(-5));
		nodeDataList.add(new Double(-5));
		nodeDataList.add(new Double(-5));
		nodeDataList.add(new Double(-5));
		jco_data_collector.put(monName, nodeDataList);
	
	}
	/**
	 * Fetches the tree from the backend for the given monitor and monitor set, and populates data struct
	 * @param msName monitor set name that exists in the SAP System
	 * @param monName name of the monitor that the tree needs to be fetched for 
	 * @param jcoCon connection to the SAP System
	 * @return boolean success of failure of method
	 */
	boolean prepMonitorTree(String msName, String monName, JCO.Client jcoCon)	{

       printOut("INFO    :Getting tree for monitor "+monName+" in set "+msName);
       try	{
			JCO.Table TreeNodesTbl = null;
			// The tree table must be fetched first, because getTreeNodesTblForMonitor also
			// performs the XMI logon that the later calls on this connection run under.
			if (	(TreeNodesTbl= getTreeNodesTblForMonitor(msName, monName, jcoCon)) == null		){
				System.out.println("(TreeNodesTbl= getTreeNodesTblForMonitor(setName, monitorName)) == null");
				return false;
			}
    
			JCO.Table TmplNodesTbl = null;
			if (	(TmplNodesTbl= getTemplateNodesTblForMonitor(msName, monName, jcoCon)) == null		)	{
				System.out.println("Second (TmplNodesTbl= getTemplateNodesTblForMonitor(setName, monitorName)) == null");
				return false;
			}
  
			String nodeDesc = "";
			String valUnit = "";
			String valDt = "";
			String valTime = "";
        	// Per-monitor reset before the row loop; getMeasures reads these fields right after
        	// this method returns.
        	prevDt = "N/A";
        	prevTime = "N/A";
        	currValTime="";
        	currValDt="";
        	red=0;
        	yellow=0;
        	green=0;
        	inactive=0;
        	perfAtr=0;
	    	// A fresh list, so the ddhash entry of the previous monitor is not appended to.
	    	ddlist = new ArrayList();

    		printOut("INFO    :Num rows is "+TreeNodesTbl.getNumRows());
	    	for (int i = 0; i < TreeNodesTbl.getNumRows(); i++)	
	    	{
		    	// getString and the calls made for this row read from the table's current row, so
		    	// the cursor must stay on row i until the row is handled.
		    	TreeNodesTbl.setRow(i);
        		String mtClass = TreeNodesTbl.getString("MTCLASS");
				
				
				// Rows in the attribute classes other than "100" are dropped before the name is
				// read, so they add nothing to the counters or to ddlist.
				if ( (isAttribute(mtClass)) && !(isPerfAttr(mtClass)))	{
					printOut("INFO    :Skipping  . Since possible shutdown app server");
					continue;
				}
        		String name = TreeNodesTbl.getString ("MTNAMESHRT");  
				
			// For example a node named "Dialog Segment 2" is skipped, whatever its class.
			if ( name.indexOf(" Segment ") != -1)	{
					printOut("INFO    :Skipping "+name+" . Since possible shutdown app server");
					continue;
				}
        	// For class "100" rows, getMTEVal returns six values and the name is appended as the
        	// seventh, which getMetrics reads at index 6; a null or empty result is not counted at
        	// all.
        	if (isPerfAttr(mtClass))
        	{
           		mteVal = getMTEVal(TreeNodesTbl, TmplNodesTbl, jcoCon);	
           			System.out.println("mteVal  :"+mteVal);
           		if ( (mteVal != null)  && (mteVal.size() != 0) )	{		
           			mteVal.add(name);
           			getMetrics(mteVal);
				}
			}
			else	{
		 		StringBuffer nodeDesSb = new StringBuffer();
				/* indent the node description by its tree level */
				
				boolean isLongMTENmNdd = false;		
				// ALLEVINTRE is parsed as the row's tree level, and one "/t" is prefixed per
				// level; a non-numeric level throws and is caught below.
				int antLev = Integer.parseInt(TreeNodesTbl.getString("ALLEVINTRE")); 
				for (int j = 0; j < antLev; j++)	{
       			nodeDesSb.append("/t");
				}
				// For example "Dialog, extra : MTE class 019" becomes "Dialog : No MTEs currently
				// available"; a name without a comma makes substring throw, which ends the loop
				// through the outer catch.
				if ( name.indexOf(" : MTE class ") != -1)	{
					int index = name.indexOf (',');
					String tempname = name.substring(0,index);
					name = tempname + " : No MTEs currently available"; 
				}
				else	{
					isLongMTENmNdd = isLongMTENameNeeded(TreeNodesTbl);
				}
				if ( isLongMTENmNdd )	{
					// The template name is looked up by the row's segment name, and the short name
					// is used when no template row matches.
					String mtTempNodeName = getNameFromTemplateNode( TreeNodesTbl,  TmplNodesTbl, TreeNodesTbl.getString("MSEGNAME") );
					if (	mtTempNodeName != null	){
	   					nodeDesSb.append(mtTempNodeName);
	   				}
	   				else	{
	   					nodeDesSb.append(name);
	   				}
				}
   				else	{
   						nodeDesSb.append(name);
   				}
       			nodeDesc = nodeDesSb.toString();
			ddlist.add(nodeDesc);
       			continue; 
		 	}
		}
       }
       catch (Exception ex)
       {
            // An exception ends processing of the remaining rows, yet the method still returns
            // true, so getMeasures records the counters reached so far.
            ex.printStackTrace();
       }
       return true;
	}
	
	/* Checks whether the parent of the current node is a virtual node. The table cursor is restored afterwards.
	 */
	boolean isLongMTENameNeeded (JCO.Table t)	{
		
		boolean isLMTEneeded = false;
		// The caller iterates this table by row index, so the cursor is saved here and restored in
		// finally, even when the parent row is visited.
		int curs = t.getRow();
		
		try	{
			// ALPARINTRE is the parent's 1-based row number; for example 4 gives row index 3, and
			// 0 or less means the node has no parent, so the answer is false.
			int parentCurs = t.getInt ("ALPARINTRE") - 1;
			if (parentCurs < 0)	{
				return isLMTEneeded;
			}
			// A node that is itself of class "199" never needs the long name; otherwise the answer
			// is whether its parent is of class "199".
			if (	isVirtualNode( t.getString("MTCLASS") )	)	{
				isLMTEneeded = false;
			}
   			else	{
				t.setRow(parentCurs);
				if (	isVirtualNode( t.getString("MTCLASS") )	)	{
					isLMTEneeded = true;
				}
			}
		}
		catch (Exception ex)	{
			logToErrorFile("ERROR", entity, "Exception while determining if long MTE name is needed for MTE " + t.getString("MTNAMESHRT") + " : " + ex.toString());
		}
		finally	{
			t.setRow(curs);
		}
		
		return isLMTEneeded;
		
	}
	
	/* If a MTE is present as "full class name : MTE class 019" or such, then the MTE node name can be obtained from the
	 * template_nodes table, by looking up the mt master record on the name of the Segment
	 */
	String getNameFromTemplateNode(JCO.Table curNode, JCO.Table tt, String mYsegN)	{
		int curs;
		int	rMax =  tt.getNumRows();
		
		// The search starts just after the template table's current row rather than at the top,
		// and the cursor is left on the matching row, so successive calls continue forward through
		// the table.
		curs = tt.getRow() + 1;
		
		if ( curs > rMax)	{
			printOut("ERROR   :Curser in Template Nodes Table exceeded table size even before lookup");
			return null;
		}
		
		String mTeiD = "";
		// The 9-character "SAP_CCMS_" prefix is removed from both sides before comparing, so
		// "SAP_CCMS_Dialog" and "Dialog" match.
		if (mYsegN.startsWith("SAP_CCMS_") )	{
			mYsegN = mYsegN.substring(9) ;
		}
		boolean foundRow = false;
		String requiredNodeName = null;
		try	{
			mTeiD = curNode.getString("MTUID");
		
			for (int j = curs; j < rMax; j++)	{
				tt.nextRow();
				String mUidTvt = tt.getString("MTUID");
				String mTemMC =tt.getString("MTMCNAME") ;
					
				if (mTemMC.startsWith("SAP_CCMS_") )	{
					mTemMC = mTemMC.substring(9) ;
				}
				
				// A row matches only when both its MTUID equals the tree node's MTUID and its
				// stripped MTMCNAME equals the stripped segment name.
				if (	mUidTvt.equals(mTeiD) && (mTemMC.equals(mYsegN))	)	{
					foundRow = true;
					break;
				}
				
			}
			if (foundRow)	{
				// Read while the cursor is still on the matched row, since the loop broke there.
				requiredNodeName = tt.getString("NAME");
			}
		}
		catch (Exception ex)	{
			printOut("ERROR   :Exception while getting template node name for MT ROW UID "+mTeiD+" : " + ex.toString());
			logToErrorFile("ERROR", entity,
           	  "Exception while getting template node name for MT ROW UID " + mTeiD + " : " + ex.toString());
			return null;
		}
		
		if (requiredNodeName == null)	{
			printOut("ERROR   :Could not find template node name for MT ROW UID "+mTeiD+" and mtName "+curNode.getString("MTNAMESHRT"));
			return null;
		}
		
		return requiredNodeName;
	}
	
	/** Counts the alert colour of the given MTE value and the number of performance attributes.
	 */
	void getMetrics(ArrayList mte_arr_list)	{
	
	System.out.println("Calling getMetrics ...");
	String rVal, uVal, curColor,  formatedVal, dtVal, tmVal, mteIn;
			
			// The list must follow formatVal's order (value, unit, colour, colour index, date,
			// time) with the node name at index 6, and must have at least seven entries.
			rVal = (String)mte_arr_list.get(0);
			uVal = (String)mte_arr_list.get(1);
			if (uVal == null || uVal.length() == 0)	{
				uVal = "N/A" ;
			}
			
			curColor = (String)mte_arr_list.get(2);
			// Only these four colour strings are counted; an empty colour from an alert value
			// outside 0 to 3 increments none of them, so perfAtr can exceed the sum of the colour
			// counts.
			if (curColor.equalsIgnoreCase("red"))	{
				red++;
			}
			else if (curColor.equalsIgnoreCase("yellow"))	{
				yellow++;
			}
			else if (curColor.equalsIgnoreCase("green"))	{
				green++;
			}
			else if (curColor.equalsIgnoreCase("grey"))	{
				inactive++;
			}	
					
			formatedVal = (String)mte_arr_list.get(3);
			
			dtVal = (String)mte_arr_list.get(4);			
			if (dtVal == null || dtVal.length() == 0)	{
				dtVal = this.prevDt.equals( "N/A" ) ? "N/A" :  this.prevDt;
			}
			
			tmVal = (String)mte_arr_list.get(5);
			if (tmVal == null || tmVal.length() == 0)	{
				tmVal = this.prevTime.equals( "N/A" ) ? "N/A" :  this.prevTime;
			}
			String name = (String)mte_arr_list.get(6) ;
	        // Counted for every attribute that reaches this method, whatever its colour.
	        perfAtr++;
	}
	
	boolean isAttribute(String mtC)	{
	
			// Exact string comparison against the five attribute classes; a null class throws
			// NullPointerException.
			return (	mtC.equals("100") || mtC.equals("101") || mtC.equals("102") || mtC.equals("110") || mtC.equals("111")
			
	);
	}
	
	boolean isPerfAttr(String mtClass)	{
		return (	mtClass.equals("100") );
	}
	
	boolean isVirtualNode(String mtC)	{
	
		return (	mtC.equals("199") );
	
	}
	
    	/**
    	 * Calls BAPI_SYSTEM_MON_GETTEMPLATE for the monitor under MON_SET_NAME and returns its
    	 * TEMPLATE_NODES table; each failure is logged and yields null, which makes
    	 * prepMonitorTree skip the monitor.
    	 */
    	JCO.Table getTemplateNodesTblForMonitor(String setName, String monitorName, JCO.Client jcoCon)	{
		/*<-------------------------------------- Get Template Nodes Tree for this monitor --------------------->*/
		JCO.Function func = null;
        
	    	func = createFunction("BAPI_SYSTEM_MON_GETTEMPLATE");

		if( func==null )	{
	    		logToErrorFile("ERROR", entity, " Could not find function BAPI_SYSTEM_MON_GETTREE\n");
			return null;
		}
		JCO.ParameterList ip = func.getImportParameterList();
		ip.setValue(eGSapXMIUser, "EXTERNAL_USER_NAME");
                		
		JCO.ParameterList tableParam;
		JCO.Structure isStruct;
		try	{
			isStruct = ip.getStructure ("MONITOR_NAME");
		} 
		catch (Exception ex)	{
			logToErrorFile("ERROR", entity,
            	"Could not get MONITOR_NAME JCO structure for BAPI_SYSTEM_MON_GETTEMPALTE input : " + ex.toString());
			return null;
       	}
		isStruct.setValue(MON_SET_NAME, "MS_NAME");
		isStruct.setValue(monitorName, "MONI_NAME");
       
		try	{
			executeFunction(func, jcoCon, true);
			}
			catch (Exception ex)	{
			logToErrorFile("ERROR", entity,
                       			"Exception while executing BAPI_SYSTEM_MON_GETTEMPLATE function : "	+ ex.toString());
			return null;
		}
 
		tableParam = func.getTableParameterList();
		JCO.Table JTable = null;
		try	{
			JTable = tableParam.getTable("TEMPLATE_NODES");
		} 
		catch (Exception ex)	{
			logToErrorFile("ERROR", entity,
           			"Could not get TREE_NODES JCO table for BAPI_SYSTEM_MON_GETTEMPALTE output : " + ex.toString());
			return null;
		}		
        
		System.out.println("JTable template "+JTable); 
		return JTable;
   
	}
	
    /**
     * The identity fields are read from jt's current row, so the caller must have positioned the
     * cursor on the attribute row; the same TID is then sent to three BAPIs, whose export
     * structures formatVal combines into one value list.
     */
    ArrayList getMTEVal(JCO.Table jt, JCO.Table jTempNodesTbl, JCO.Client jcoCon)	{
		
		try	{
			String entMTSysId = jt.getString("MTSYSID");
			String entMTMCName = jt.getString("MTMCNAME");
			String entMTNumRange = jt.getString("MTNUMRANGE");
			String entMTUid = jt.getString("MTUID");
			String entMTClass = jt.getString("MTCLASS");
			String entMTIndex = jt.getString("MTINDEX");
			String entExtIndex = jt.getString("EXTINDEX");
				
			JCO.Function funcGetperfcurVal = 	createFunction("BAPI_SYSTEM_MTE_GETPERFCURVAL");

			if( funcGetperfcurVal ==null )	{
				return null; 
			}
			
			JCO.Structure isTidGetperfCurV = funcGetperfcurVal.getImportParameterList().getStructure ("TID");

			isTidGetperfCurV.setValue(entMTSysId, "MTSYSID");               
			isTidGetperfCurV.setValue(entMTMCName, "MTMCNAME");               
			isTidGetperfCurV.setValue(entMTNumRange, "MTNUMRANGE");   
			isTidGetperfCurV.setValue(entMTUid, "MTUID");   
			isTidGetperfCurV.setValue(entMTClass, "MTCLASS");
			isTidGetperfCurV.setValue(entMTIndex, "MTINDEX");               
			isTidGetperfCurV.setValue(entMTSysId, "MTSYSID");
  
			funcGetperfcurVal.getImportParameterList().setValue(eGSapXMIUser, "EXTERNAL_USER_NAME");
	   
			try {
				// A failed call is only logged; the null check on the export structure that
				// follows decides whether the method goes on.
				executeFunction(funcGetperfcurVal, jcoCon, true);
			}catch( Exception ex ){
				logToErrorFile("ERROR", entity,
	                       			"Exception while executing BAPI_SYSTEM_MTE_GETPERFCURVAL function : "	+ ex.toString());
			}
       
			JCO.Structure CURVAS_ExportStructure = funcGetperfcurVal.getExportParameterList().getStructure("CURRENT_VALUE");
        		if( CURVAS_ExportStructure==null )	{
        			printOut("INFO    :CURRENT_VAL struct from getperfcurVal is null");
				return null;
        		}
        
			//<--------------------------------Get performance properties (BAPI_SYSTEM_MTE_GETPERFPROP) ----------------------------->
				JCO.Function funcGetPerfProp = createFunction("BAPI_SYSTEM_MTE_GETPERFPROP");
	
				if( funcGetPerfProp==null ){
					return null; 
				}   
	
				JCO.Structure isTidGetperfProp = funcGetPerfProp.getImportParameterList().getStructure ("TID");
	
				isTidGetperfProp.setValue(entMTSysId, "MTSYSID");               
				isTidGetperfProp.setValue(entMTMCName, "MTMCNAME");               
				isTidGetperfProp.setValue(entMTNumRange, "MTNUMRANGE");   
				isTidGetperfProp.setValue(entMTUid, "MTUID");   
				isTidGetperfProp.setValue(entMTClass, "MTCLASS");
				isTidGetperfProp.setValue(entMTIndex, "MTINDEX");               
				isTidGetperfProp.setValue(entMTSysId, "MTSYSID");

				funcGetPerfProp.getImportParameterList().setValue(eGSapXMIUser, "EXTERNAL_USER_NAME");
			
				try {
					executeFunction(funcGetPerfProp, jcoCon, true);
				}catch(Exception ex){
					logToErrorFile("ERROR", entity,
	        				"Exception while executing BAPI_SYSTEM_MTE_GETPERFPROP function : "	+ ex.toString());
	        	}

				JCO.Structure PRPETYS_ExportStructure = funcGetPerfProp.getExportParameterList().getStructure("PROPERTIES");
	        	if( PRPETYS_ExportStructure==null )	{
	        		printOut("INFO    :PROPERTIES struct from getperfprop is null");
				return null;
	        	}
			
//<----------------------------Get General properties (BAPI_SYSTEM_MTE_GETGENPROP)------------------------>
			JCO.Function funcGetGenProp = createFunction("BAPI_SYSTEM_MTE_GETGENPROP");
	
			if( funcGetGenProp==null )	{ 
				return null;	
			}   
	
			JCO.Structure isTidGetGenProp = funcGetGenProp.getImportParameterList().getStructure ("TID");

			isTidGetGenProp.setValue(entMTSysId, "MTSYSID");               
			isTidGetGenProp.setValue(entMTMCName, "MTMCNAME");               
			isTidGetGenProp.setValue(entMTNumRange, "MTNUMRANGE");   
			isTidGetGenProp.setValue(entMTUid, "MTUID");   
			isTidGetGenProp.setValue(entMTClass, "MTCLASS");
			isTidGetGenProp.setValue(entMTIndex, "MTINDEX");               
			isTidGetGenProp.setValue(entMTSysId, "MTSYSID");

			funcGetGenProp.getImportParameterList().setValue(eGSapXMIUser, "EXTERNAL_USER_NAME");
			
			try {
				executeFunction(funcGetGenProp, jcoCon, true);
			} catch (Exception ex) {
				logToErrorFile("ERROR", entity,
	        				"Exception while executing BAPI_SYSTEM_MTE_GETGENPROP function : "	+ ex.toString());
	        }
    			
			JCO.Structure actAlrtDat_ExportStructure = funcGetGenProp.getExportParameterList().getStructure("ACTUAL_ALERT_DATA");
		        if( actAlrtDat_ExportStructure==null )	{
        			printOut("INFO    :ACTUAL_ALERT_DATA struct from getgenprop is null");
				return null;
		        }
	 
	 		// formatVal itself may return null, and prepMonitorTree skips the attribute in that
	 		// case.
	 		return formatVal( CURVAS_ExportStructure, PRPETYS_ExportStructure, actAlrtDat_ExportStructure);
        
		} 
		catch (Exception ex)	{
			logToErrorFile("ERROR", entity, " Exception while printing mte Value : " + ex.toString());
			return null;
		}
	}
	
	
	/** Builds the formatted value, unit, colour, colour index, date and time of an MTE from the given structures.
	 * Returns null if formatting fails.
	 */
	ArrayList formatVal(JCO.Structure  currentVal, JCO.Structure perfProp, JCO.Structure allrtDt)	{
		
		 try	{
			 
		   // The previous attribute's date and time are shifted into prevDt/prevTime before the
		   // new ones are read; for the first attribute of a monitor currValDt is empty, so prev
		   // stays "N/A".
		   if (currValDt.length() !=0 )	{
                		prevDt = currValDt;
                		prevTime = currValTime;
            	}

			ArrayList alist = new ArrayList();

			String curColor = "";
		
			String realValue = currentVal.getString("ALRELEVVAL") ;
		
			currValDt = currentVal.getString("ALRELVALDT");
			currValTime = currentVal.getString("ALRELVALTI");
		
        		String valUnit = perfProp.getString("VALUNIT");
			String decimals = perfProp.getString("DECIMALS");
		
        		String curColorIndc = perfProp.getString("ATTRGROUP"); 
			String curColorInd = allrtDt.getString("VALUE"); 
			// VALUE 0, 1, 2 and 3 map to grey, green, yellow and red, and any other number leaves
			// the colour empty; a non-numeric value throws and the method returns null.
			int coloInd = Integer.parseInt(curColorInd);
			
	        if ( coloInd == 0)	{
				curColor = "grey";
			}
       	 else if ( coloInd == 1)	{
				curColor = "green";
			}
       	 else if ( coloInd == 2)	{
				curColor = "yellow";
			}
       	 else if ( coloInd == 3)	{
				curColor = "red";
			}
       	 
			
			// DECIMALS is the number of implied decimal places in the integer string ALRELEVVAL:
			// "12345" with 2 gives "123.45 ", and "5" with 2 is padded to "005" and gives "0.05 ".
			int decVa = Integer.parseInt(decimals);
		
			StringBuffer formatedVal = new StringBuffer();
			
			if( decVa > 0)	{
				int rVLen = realValue.length();
				int end = 0, strtVal = 0;
				
				if (decVa > (rVLen - 1) )	{
					int zerosTopad = decVa - rVLen + 1;
					StringBuffer sbtemp = new StringBuffer();
					for (int r = 0; r < zerosTopad; r++)	{
						sbtemp.append("0");
					}
                    sbtemp.append(realValue);
					realValue = 	sbtemp.toString();
					rVLen = realValue.length();
					}
                end = rVLen - decVa;
                formatedVal.append(realValue.substring(strtVal, end)).append(".").append(realValue.substring(end)).append(" ");
            }
            else	{
            		formatedVal.append(realValue).append(" ");
            }

			   	// getMetrics reads these entries by position, so the order must not change; the
			   	// formatted value always ends with a space.
			   	alist.add(formatedVal.toString());
		   	alist.add(valUnit);
		   	alist.add(curColor);
		   	alist.add(curColorInd);
			alist.add(currValDt);
			alist.add(currValTime);

			return alist;
            }
		catch (Exception ex)	{
			logToErrorFile("ERROR", entity, " Exception while printing node data : " + ex.toString());
			return null;
        }
	}
	
	public static void main (String args[]) {
            // The element after "-password" (matched case-insensitively) is replaced by the result
            // of EgCrypt.decrypt before the base class sees the arguments; if "-password" is the
            // last argument, the index access throws.
            for(int i=0;i<args.length;i++) {
                    if(args[i].equalsIgnoreCase("-password") ) {
                        args[i+1] = EgCrypt.decrypt(args[i+1]);
                        break;
                    }
             }

		SapMonPerfJco2Test dm = new SapMonPerfJco2Test(args);
		System.out.println(dm.getMeasures(new Hashtable()));
	}
	
	public Hashtable parseMonDetails(String monSets, String mons)	{
		
		// Sets and monitor groups are paired by position and extra tokens on the longer side are
		// ignored; StringTokenizer treats '~' and '#' each as a separator, so "A, B" with
		// "m1~#~m2,m3" gives {A=[m1, m2], B=[m3]}.
		StringTokenizer monSets_st = new StringTokenizer(monSets, ",");
		StringTokenizer mons_st = new StringTokenizer(mons, ",");
		StringTokenizer detail_st = null;
		
		Hashtable det_ht = new Hashtable();
		
		int monSetC = monSets_st.countTokens();
		int monsC = mons_st.countTokens();
		int temp = (monSetC < monsC) ? monSetC : monsC;
	    
		printOut("INFO    :Number of valid iterations of monitor details is "+temp);
		
		for (int i=0; i < temp; i++)	{
			String msTemp = monSets_st.nextToken();
			msTemp = msTemp.trim();
			String data = mons_st.nextToken();
			detail_st = new StringTokenizer(data,"~#~");
			ArrayList monsList = new ArrayList();
			while (detail_st.hasMoreTokens())	{
				String  t =	detail_st.nextToken();
				t = t.trim();
				monsList.add(t);
			}
			// A set name given twice keeps only the monitor list of its last occurrence.
			det_ht.put(msTemp,monsList);
		}
		
		printOut("INFO    :Parsed monitor details : "+det_ht.toString());
		
		return det_ht;
	}
    
	protected JCO.Table getTreeNodesTblForMonitor(String msName, String monName, JCO.Client jcoCon)	{

		boolean logon;
		JCO.Function func = null;

		long st;   
		st = System.currentTimeMillis ();
    
		// The logon runs once for every monitor, because prepMonitorTree calls this method per
		// monitor; a failed logon makes the monitor not available.
		logon = logonToXMI(jcoCon);
		if (!logon )	{
			return null;
		}
		
		String retString = "BAPI_SYSTEM_MON_GETTREE not found in SAP.";
		String[] rspproperties = null;
		try	{
			func = createFunction("BAPI_SYSTEM_MON_GETTREE");
		}catch( Exception ex )	{
			printOut("Error while executing BAPI_SYSTEM_MON_GETTREE : "+ex.toString());
			logToErrorFile("ERROR", entity, "Error while executing BAPI_SYSTEM_MON_GETTREE : "+ex.toString());
			ex.printStackTrace();
			return null;
		}
		if( func==null )	{
	        	printOut("Error : Could not create function BAPI_SYSTEM_MON_GETTREE");
			return null;
		}   
		ArrayList  allMTEsrtByName		= new ArrayList();
		ArrayList nestNode 				= new ArrayList();
		JCO.Table	jTable				= null;
		JCO.Table	tTabl				= null;
		String featST 					= new String();
		String mtClass 					= "";
		String mtNameShort 				= "";
		int 		tabCount			= 0;
		try	{
			JCO.ParameterList ip = func.getImportParameterList();
			
			ip.setValue(eGSapXMIUser, "EXTERNAL_USER_NAME");
		    
			JCO.Structure isStruct = ip.getStructure ("MONITOR_NAME");
			// The tree is requested for the set name passed in, unlike the template request, which
			// always uses MON_SET_NAME.
			isStruct.setValue(monName, "MONI_NAME");
			isStruct.setValue(msName, "MS_NAME");

			executeFunction(func, jcoCon, true);

			JCO.ParameterList jTableParam = func.getTableParameterList();

			jTable = jTableParam.getTable("TREE_NODES");

			perfAttrList.contains( monName );
			tabCount = jTable.getNumRows();

			if (debug)	{
				printOut(jTable.toString() );
			}
		}catch (Exception exp)	{
			printOut("Exception while trying to get monitor tree: "+exp.toString());
			logToErrorFile("ERROR", entity, "Exception while trying to get monitor tree: "+exp.toString());
			exp.printStackTrace();
		}
		// After an exception this is null unless the exception came after the TREE_NODES table was
		// obtained.
		return jTable;
	}
}
