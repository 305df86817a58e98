/*
 * Lists the spool output devices of the target system as configuration measures, one per TSP03D
 * row keyed by the device NAME. The first call loads TSP0A device-type names into spoTyTbl. Every
 * call then reads the columns named in fields and turns columns 1 to 27 into display text: type
 * names, a reformatted change timestamp, lookups in the three code tables filled by the
 * constructor, and Yes/No or descriptive text for flag columns. Empty or unmapped results are
 * shown as "-", and the list of 27 values goes to addNewMeasure unless the debug entry asks
 * otherwise.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class AsAbapSpoDevTest_cf extends AsAbapTblBase
{
    /**
     * The order is fixed: the position k in the loop below indexes this list, so NAME is 0, PATYPE
     * 1, CHGTSTMP1 3, PACLASS 7 and PAMETHOD 17; inserting or reordering a column shifts every
     * mapping after it.
     */
    String fields =   "NAME,PATYPE,CHGNAME1,CHGTSTMP1,CHGSAPREL1,CHGSAPSYS1,PAMODEL,PACLASS,PAARCHIVER,PADISABLED,"
                          + "PANOQUERY,PADUPCOPY,PASTORELOC,PASYNC,PAMONI,PASTANDORT,PAMSSERVER,PAMETHOD,PALPDHOST,"
                          + "PACONNTIME,PAREADTIME,PACRYPTMOD,PACRYPTMET,PAPOOLART,PAKEEPFILE,COLORPRT,PRINTMODE,PANOCHOICE";

      /**
       * CHGTSTMP1 values are parsed in the JVM default time zone, since no zone is set.
       */
      public final SimpleDateFormat timestampSDFNew = new SimpleDateFormat("yyyyMMddHHmmss");
	  /**
	   * PATYPE code to PNAME from TSP0A, filled on the first successful call.
	   */
	  Hashtable spoTyTbl = null;

	/**
	 * Cleared only after spoTyTbl is filled, so a load that throws is retried on the next call.
	 */
	boolean firstTime = true;
	
	EgDateInfo eGDate = new EgDateInfo();

	HashMap devClassMap = null;
	HashMap devClasTypeTbl = null;
	HashMap hostSpoMethodTbl = null;

    public AsAbapSpoDevTest_cf(String[] args)
    {
        super(args);

        setMeasureCount(28);

		setConfigInfoTestFlag(true);
		devClassMap = new HashMap();
		devClasTypeTbl = new HashMap();
		hostSpoMethodTbl = new HashMap();

		
		// Keys are case-sensitive, so codes such as c and C are different entries; used for column
		// 7, PACLASS.
		devClassMap.put("", 			"Unclassified");
		devClassMap.put("P",			"Production printing");
		devClassMap.put("V",			"Mass printing");
		devClassMap.put("D",			"Desktop printing");
		devClassMap.put("T",			"Test server or test print");
		devClassMap.put("c",			"Production printing and mass printing");
		devClassMap.put("e",			"Prodution printing and desktop printing");
		devClassMap.put("f",			"Mass printing and desktop printing");
		devClassMap.put("g",			"Production printing, mass printing and desktop printing");
		devClassMap.put("i",			"Production printing and test printing");
		devClassMap.put("j",			"Mass printing and test printing");
		devClassMap.put("k",			"Production printing, mass printing, and test printing");
		devClassMap.put("l",			"Desktop printing and test printing");
		devClassMap.put("m",			"Production printing, desktop printing, and test printing");
		devClassMap.put("n",			"Mass printing, desktop printing, and test printing");
		devClassMap.put("o",			"Production, mass, desktop, and test printing");

		// Looked up for column 8, PAARCHIVER.
		devClasTypeTbl.put("", 			"Standared printer");
		devClasTypeTbl.put("A",			"Archiving program");
		devClasTypeTbl.put("F",			"Fax");
		devClasTypeTbl.put("T",			"Telex");
		devClasTypeTbl.put("P",			"Device pool");
		devClasTypeTbl.put("L",			"Logical output device");
		devClasTypeTbl.put("J",			"Job ticket");

		// Looked up for column 17, PAMETHOD.
		hostSpoMethodTbl.put("C",		"Direct operating system call");
		hostSpoMethodTbl.put("E",		"External output management system");
		hostSpoMethodTbl.put("F",		"Printing on Front End Computer");
		hostSpoMethodTbl.put("G",		"Front End Printing with Control Tech");
		hostSpoMethodTbl.put("I",		"Archiving Device");
		hostSpoMethodTbl.put("L",		"Print Locally Using LP/LPR");
		hostSpoMethodTbl.put("M",		"E-Mail to Receiver/Owner");
		hostSpoMethodTbl.put("P",		"Device pool");
		hostSpoMethodTbl.put("S",		"Print Using SAP Protocol");
		hostSpoMethodTbl.put("U",		"Print Using Berkeley Protocol");
		hostSpoMethodTbl.put("X",		"SAPcomm");
		hostSpoMethodTbl.put("Z",		"User-Defined Formatting Routine (Old)");
    }

	public void computeMeasures(Hashtable previousValues)
    {
		// Regular runs always pass true, so each device is added as a measure.
		debugComputeMeasures(previousValues,true);
    }

	public void debugComputeMeasures(Hashtable previousValues,boolean isAddMeasures)
    {
		try
		{
			if(firstTime)
			{
				// An empty condition list is passed, so no row filter is built for TSP0A.
				ArrayList spoData = this.getTblData("TSP0A","PATYPE,PNAME", new ArrayList());
				spoTyTbl = new Hashtable();

				for(int i=0; i<spoData.size(); i++)
				{
					ArrayList innerData = (ArrayList)spoData.get(i);
					String spoType = (String)innerData.get(0);
					String spoTypeDes = (String)innerData.get(1);

					spoTyTbl.put(spoType, spoTypeDes);
				}

				firstTime = false;
			}


			ArrayList dataList = this.getTblData("TSP03D", fields, new ArrayList());

			ArrayList innerData = null;

			// A null result fails on size() here and reaches the outer catch, so nothing is added
			// on that call.
			printOut("Got " + dataList.size() +" spool devices from this server "+super.targetHost);

			for(int i=0; i<dataList.size(); i++)
			{
				innerData = (ArrayList)dataList.get(i);
				String deviceNmbr = (String)innerData.get(0);

				ArrayList tmpData = new ArrayList();
				for(int k=1; k<innerData.size(); k++)
				{
					String dataCol = (String)innerData.get(k);

					// A code missing from a lookup table gives null, which the check after the
					// branches turns into "-".
					if(k == 1)
					{
						if((dataCol != null) && (!dataCol.equals("")))
							dataCol = (String)spoTyTbl.get(dataCol);
					}
					else if(k == 3)
					{
						if((dataCol != null) && (!dataCol.equals("")))
						{
							// A value that does not fit yyyyMMddHHmmss throws ParseException to
							// the outer catch, so the remaining devices of this call are not
							// added.
							long dateLong = timestampSDFNew.parse(dataCol).getTime();
							dataCol = eGDate.egetDate(dateLong);
                		}
					}
					else if(k == 7)
					{
						if((dataCol != null) && (!dataCol.equals("")))
						{
							dataCol = (String)devClassMap.get(dataCol);
						}
					
					}
					else if(k == 8)
					{
						if((dataCol != null) && (!dataCol.equals("")))
						{
							dataCol = (String)devClasTypeTbl.get(dataCol);
						}
					
					}
					else if(k == 9)
					{
						// An empty flag maps to one text and X to another; any other code passes
						// through unchanged.
						if(dataCol != null)
						{
							if(dataCol.equalsIgnoreCase(""))
							{
								dataCol = "Device is ready";
							}
							else if(dataCol.equalsIgnoreCase("X"))
							{
								dataCol = "Device is locked";
							}
						}	
					}
					else if(k == 10)
					{
						if(dataCol != null)
						{
							if(dataCol.equalsIgnoreCase(""))
							{
								dataCol = "No";
							}
							else if(dataCol.equalsIgnoreCase("X"))
							{
								dataCol = "Yes";
							}
						}	
					}
					else if(k == 11)
					{
						if(dataCol != null)
						{
							if(dataCol.equalsIgnoreCase(""))
							{
								dataCol = "Pass copy counter to host spool system";
							}
							else if(dataCol.equalsIgnoreCase("X"))
							{
								dataCol = "Pass copies as seperate output request (in SAP system)";
							}
							else if(dataCol.equalsIgnoreCase("N"))
							{
								dataCol = "Only pass one copy to host spool system";
							}
						}	
					}
					else if(k == 13)
					{
						if(dataCol != null)
						{
							if(dataCol.equalsIgnoreCase(""))
							{
								dataCol = "No";
							}
							else if(dataCol.equalsIgnoreCase("X"))
							{
								dataCol = "Yes";
							}
						}	
					}
					else if(k == 14)
					{
						if(dataCol != null)
						{
							if(dataCol.equalsIgnoreCase(""))
							{
								dataCol = "No";
							}
							else if(dataCol.equalsIgnoreCase("X"))
							{
								dataCol = "Yes";
							}
						}	
					}
					else if(k == 17)
					{
						if((dataCol != null) && (!dataCol.equals("")))
						{
							dataCol = (String)hostSpoMethodTbl.get(dataCol);
						}
					
					}
					else if(k == 20)
					{
						if((dataCol != null) && (!dataCol.equals("")))
						{
							// Only column 20, PAREADTIME, gets the unit suffix; column 19 is left
							// as read.
							dataCol = dataCol + " (Seconds)";
						}
					
					}
					else if(k == 21)
					{
						if(dataCol != null)
						{
							if(dataCol.equalsIgnoreCase(""))
							{
								dataCol = "Unsecure data transfer";
							}
							else if(dataCol.equalsIgnoreCase("O"))
							{
								dataCol = "Optional data transfer security";
							}
							else if(dataCol.equalsIgnoreCase("R"))
							{
								dataCol = "Only use secure transfer";
							}
						}	
					}
					else if(k == 22)
					{
						if(dataCol != null)
						{
							if(dataCol.equalsIgnoreCase(""))
							{
								dataCol = "Unsecure data transfer";
							}
							else if(dataCol.equalsIgnoreCase("H"))
							{
								dataCol = "Encode data";
							}
							else if(dataCol.equalsIgnoreCase("A"))
							{
								dataCol = "Only authentication";
							}
							else if(dataCol.equalsIgnoreCase("S"))
							{
								dataCol = "Integrity protection";
							}
							else if(dataCol.equalsIgnoreCase("X"))
							{
								dataCol = "Privacy protection";
							}
						}	
					}
					else if(k == 23)
					{
						// An empty pool mode skips both tests and ends as "-".
						if((dataCol != null) && (!dataCol.equals("")))
						{
							if(dataCol.equalsIgnoreCase("P"))
							{
								dataCol = "Automatic selection of a printer from pool";
							}
							else if(dataCol.equalsIgnoreCase("A"))
							{
								dataCol = "Copies to all printers of the pool";
							}
						}
					}
					else if(k == 24)
					{
						if(dataCol != null)
						{
							if(dataCol.equalsIgnoreCase(""))
							{
								dataCol = "No";
							}
							else if(dataCol.equalsIgnoreCase("X"))
							{
								dataCol = "Yes";
							}
						}	
					}
					else if(k == 25)
					{
						if(dataCol != null)
						{
							if(dataCol.equalsIgnoreCase(""))
							{
								dataCol = "No";
							}
							else if(dataCol.equalsIgnoreCase("X"))
							{
								dataCol = "Yes";
							}
						}	
					}
					else if(k == 26)
					{
						if(dataCol != null)
						{
							if(dataCol.equalsIgnoreCase(""))
							{
								dataCol = "DEFAULT: Printer default setting";
							}
							else if(dataCol.equalsIgnoreCase("S"))
							{
								dataCol = "SIMPLEX: Print on one side";
							}
							else if(dataCol.equalsIgnoreCase("D"))
							{
								dataCol = "DUPLEX: Print on both sides";
							}
							else if(dataCol.equalsIgnoreCase("T"))
							{
								dataCol = "TUMBLE DUPLEX: Print both sides reversed";
							}
						}	
					}
					else if(k == 27)
					{
						if(dataCol != null)
						{
							if(dataCol.equalsIgnoreCase(""))
							{
								dataCol = "No";
							}
							else if(dataCol.equalsIgnoreCase("X"))
							{
								dataCol = "Yes";
							}
						}	
					}

					// Null from a lookup and empty text both become "-", so tmpData holds one
					// entry for each column after NAME.
					if((dataCol == null) || (dataCol.length() == 0)) dataCol = "-";
					tmpData.add(dataCol);
				}

				printOut("Name of a spool device : " + deviceNmbr + " and its details : "+ tmpData);
				printOut(tmpData.size()+"");
				if(isAddMeasures)
					addNewMeasure(deviceNmbr,tmpData);
			}
		}
		catch(Exception e)
		{
			printOut("Got Exception in "+ reportingName + " " + e.toString());
		}
	}

	public static void main(String[] args)
    {
		AsAbapSpoDevTest_cf ats = new AsAbapSpoDevTest_cf(args);
		// Runs one pass with isAddMeasures false, so devices are only printed.
		ats.debugComputeMeasures(new Hashtable(),false);
    }

}
