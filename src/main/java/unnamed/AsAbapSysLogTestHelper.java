/*
 * Fills message templates from a log record. The sample driver cuts a fixed-width record into
 * fields by column offset, then passes a message text and a template to checkWhichRulesToApply.
 * That method reads the template's placeholders (&digit, &lowercase, &Uppercase, &>E digit, &>M
 * digit, or $) and sets rule flags. It then runs the matching replacing* fillers in a fixed order,
 * each taking the previous output as its template. The fillers share no state but strings passed
 * along, and each swaps one trailing placeholder at a time through replaceAll. The fillers and the
 * dispatcher catch their own exceptions and fall back to an earlier template string, so bad input
 * gives text rather than an error.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Holds only static methods; the one field is SLGDATA.
 */
public class AsAbapSysLogTestHelper {
	
	/**
	 * Runs the single sample decode and prints each step; the arguments are ignored.
	 */
	public static void main(String[] args){
		replacingDataWithTSL1toCENTDATAdata();
		
	}
	
	/**
	 * Written only by the sample driver; the other methods take a parameter of the same name,
	 * which hides this field inside them.
	 */
	static String SLGDATA = "";
	/**
	 * Each field runs from the previous end offset to the next, so the widths are 4, 16, 12, 8,
	 * 12, 20, 40, 3, 1 and 64 characters. This method has no catch, so an offset past the end of
	 * data makes substring throw out of it.
	 */
	static void replacingDataWithTSL1toCENTDATAdata() {
		String SLGTYPE = "";
		String SLGDATATIM = "";
		String SLGPROC = "";
		String SLGLTRM = "";
		String SLGUSER = "";
		String SLGTC = "";
		String SLGREPNA = "";
		String SLGMAND = "";
		
		String SLGMODE = "";
		String CENTDATA = "";
		
		String data = "mQ0I20131128133424000583600000RD                                                                                   0|||||/////recv10054                   NiIReadrecv   nixxi.cp4436";
		String rule2 = "Operating system call &5&5&4 failed (error no. &>E5)";
		String rule3 = "Error &>E6 : &7&8&8&8&8&8 in Module &8(&3)";
		String rule4 = "Error &>M5 for write/read access to a file. File = &a&b&c&d&e&f  ";
		String rule5 = "SQL error $$$$$ for $$$ access to table $$$$$$$$";
		
		String rule6 = "SQL error &a &b &c &d";
		
		String rule7 = "&a192.168.8.5572 &bhost01.example                                    ";
		
		int pos1 = 4;
		SLGTYPE = data.substring(0, pos1);
		System.out.println("SLGTYPE  :"+SLGTYPE);
		
		int pos2 = 20;
		SLGDATATIM = data.substring(pos1,pos2);
		System.out.println("SLGDATTIM   :"+SLGDATATIM);
		
		int pos3 = 32;
		SLGPROC = data.substring(pos2,pos3);
		System.out.println("SLGPROC  :"+SLGPROC);
		
		int pos4 = 40;
		SLGLTRM = data.substring(pos3,pos4);
		System.out.println("SLGLTRM  :"+SLGLTRM);
		
		int pos5 = 52;
		SLGUSER = data.substring(pos4,pos5);
		System.out.println("SLGUSER  :"+SLGUSER);
		
		int pos6 = 72;
		SLGTC = data.substring(pos5,pos6);
		System.out.println("SLGTC  :"+SLGTC);
		
		int pos7 = 112;
		SLGREPNA = data.substring(pos6,pos7);
		System.out.println("SLGREPNA  :"+SLGREPNA);
		
		int pos8 = 115;
		SLGMAND = data.substring(pos7,pos8);
		System.out.println("SLGMAND  :"+SLGMAND);
		
		int pos9 = 116;
		SLGMODE = data.substring(pos8,pos9);
		System.out.println("SLGMODE  :"+SLGMODE);
		
		int pos10 = 180;
		SLGDATA = data.substring(pos9,pos10);
		System.out.println("SLGDATA  :"+SLGDATA);
		
		// The sliced message field is overwritten with a fixed text holding &A and &B parts before
		// decoding, so the slice above only affects the printed output.
		SLGDATA = "&A192.168.10.58 &Bhostname              ";
		
		String rule12 = "SQL error &A &B &a&b&c &d";
		
		 // The template starts with a lowercase placeholder and has no &A, so only RULE_3 fires.
		 // The lowercase filler fills &a and &b from the two &-separated parts of rule7, and &c
		 // and &d, having no entry, become empty.
		 CENTDATA = checkWhichRulesToApply(SLGDATA, "SQL error  &a&b&c &d", rule7);
		System.out.println("Decrypted message  :"+CENTDATA);
		
	}
	
	/*
	 * Pre formatting message
	 */
	 static String checkWhichRulesToApply(String SLGDATA, String CENTDATA, String ruleMsg)
	{
		 // SLGDATA is the message text, CENTDATA the template and ruleMsg the &-separated value
		 // list used by the lowercase fillers. On any exception the template comes back unchanged.
		 System.out.println("calling checkWhichRulesToApply(" + SLGDATA + ", " + CENTDATA + ", " + ruleMsg + ")");
		
		// RULE_1 is numeric &n, RULE_3 lowercase, RULE_4 uppercase, RULE_6 both cases, RULE_7 &>E,
		// RULE_8 &>M, RULE_2 dollar signs and RULE_5 no placeholder at all.
		boolean RULE_1 = false;
		boolean RULE_2 = false;
		boolean RULE_3 = false;
		boolean RULE_4 = false;
		boolean RULE_5 = false;
		boolean RULE_6 = false;
		boolean RULE_7 = false;
		boolean RULE_8 = false;
		
		// Keeps the untouched template for the restarts below and for the exception fallback.
		String data = CENTDATA;
		
		try
		{
			if(CENTDATA.indexOf("&") > - 1){

				// Only the first & decides the main rule. If that & is the last character,
				// substring throws and the catch returns the template unchanged.
				String rangeDataOfAmbersand = CENTDATA.substring(CENTDATA.indexOf("&")+1, CENTDATA.indexOf("&")+2);
				char alphapet = rangeDataOfAmbersand.charAt(0);
				
				// A digit selects RULE_1, which excludes RULE_3, RULE_4 and RULE_6 because those
				// sit in the else branch. A symbol such as the > in &>E leaves all four false.
				if(isNextCharInteger(rangeDataOfAmbersand))
				{
					RULE_1 = true;
				}
				
				else
				{
					if(isNextCharAlphapet(alphapet))
					{
						// The test looks at the whole template, not just the first placeholder. If
						// it finds both cases it picks RULE_6; otherwise the case of the first
						// letter picks RULE_3 or RULE_4.
						if(CENTDATA.indexOf("&A") > -1 && CENTDATA.indexOf("&a") > -1)
						{
							RULE_6 = true;
						}	
						else
						{
							if(isLowerCase(alphapet))
							{
								RULE_3 = true;
							}
							if(isUpperCase(alphapet))
							{
								RULE_4 = true;
							}
						}
					}
				}
				
				// RULE_7 and RULE_8 are tested apart from the first placeholder, so they can
				// combine with RULE_1 or a letter rule. Each needs a digit right after &>E or &>M.
				if(CENTDATA.indexOf("&>E") > - 1 && isNextCharInteger(CENTDATA.substring(CENTDATA.indexOf("&>E")+3, CENTDATA.indexOf("&>E")+4)))
				{
					RULE_7 = true;
				}
				
				if(CENTDATA.indexOf("&>M") > - 1 && isNextCharInteger(CENTDATA.substring(CENTDATA.indexOf("&>M")+3, CENTDATA.indexOf("&>M")+4)))
				{
					RULE_8 = true;
				}
				
			}
			else if(CENTDATA.indexOf("$") > - 1)
			{
				// Dollar signs count only when the template has no & at all.
				RULE_2 = true;
			}else{
				// Without any placeholder the template returns at once, skipping the final log
				// line.
				RULE_5 = true;
			}
			
			if(RULE_5)
			{
				return CENTDATA;
			}
			
			// The numeric pass runs first. If it stops at a letter placeholder, the filler for
			// that letter's case finishes the template.
			if(RULE_1)
			{
				CENTDATA = replacingAmbersandWithRules(SLGDATA, CENTDATA);
				if(CENTDATA.indexOf("&") > -1)
				{
					String rangeDataOfAmbersand = CENTDATA.substring(CENTDATA.indexOf("&")+1, CENTDATA.indexOf("&")+2);
					char alphapet = rangeDataOfAmbersand.charAt(0);
					if(isNextCharAlphapet(alphapet))
					{
						if(isLowerCase(alphapet))
						{
							CENTDATA = replacingAmbersandLowerCaseWithRules(SLGDATA, CENTDATA, ruleMsg);
						}
						if(isUpperCase(alphapet))
						{
							CENTDATA = replacingAmbersandUpperCaseWithRules(SLGDATA, CENTDATA);
						}
					}
				}
			}
			
			if(RULE_7)
			{
				// With RULE_1 set, the E pass continues from the numeric result; otherwise it
				// starts from the original template in data.
				if(!RULE_1)
				{
					CENTDATA = data;
				}
				
				CENTDATA = replacingAmbersandAndErrorWithRules(SLGDATA, CENTDATA);
				// Any numeric &n still in the template after the E value is inserted goes to the
				// numeric filler.
				if(CENTDATA.indexOf("&") > -1 && isNextCharInteger(CENTDATA.substring(CENTDATA.indexOf("&")+1, CENTDATA.indexOf("&")+2)))
				{
					CENTDATA = replacingAmbersandWithRules(SLGDATA, CENTDATA);
				}
			}
			
			if(RULE_8)
			{
				// Same choice of starting text as the E branch.
				if(!RULE_1)
				{
					CENTDATA = data;
				}
				
				CENTDATA = replacingAmbersandAndMessageWithRules(SLGDATA, CENTDATA);
				
				if(CENTDATA.indexOf("&") > -1 && isNextCharInteger(CENTDATA.substring(CENTDATA.indexOf("&")+1, CENTDATA.indexOf("&")+2)))
				{
					CENTDATA = replacingAmbersandWithRules(SLGDATA, CENTDATA);
				}
			}

			// RULE_3, RULE_4 and RULE_6 work on whatever the earlier passes produced, and numeric
			// placeholders left over are filled afterwards.
			if(RULE_3)
			{
				CENTDATA = replacingAmbersandLowerCaseWithRules(SLGDATA, CENTDATA, ruleMsg);
				if(CENTDATA.indexOf("&") > -1 && isNextCharInteger(CENTDATA.substring(CENTDATA.indexOf("&")+1, CENTDATA.indexOf("&")+2)))
				{
					CENTDATA = replacingAmbersandWithRules(SLGDATA, CENTDATA);
				}
			}

			if(RULE_4)
			{
				CENTDATA = replacingAmbersandUpperCaseWithRules(SLGDATA, CENTDATA);
				
				if(CENTDATA.indexOf("&") > -1 && isNextCharInteger(CENTDATA.substring(CENTDATA.indexOf("&")+1, CENTDATA.indexOf("&")+2)))
				{
					CENTDATA = replacingAmbersandWithRules(SLGDATA, CENTDATA);
				}
			}

			if(RULE_6)
			{
				// The combined filler does lowercase, then uppercase. A letter placeholder it left
				// behind gets one more pass by the single-case filler that matches its case.
				CENTDATA = replacingAmbersandUpperAndLowerCaseWithRules(SLGDATA, CENTDATA, ruleMsg);
				
				if(CENTDATA.indexOf("&") > -1 && isNextCharInteger(CENTDATA.substring(CENTDATA.indexOf("&")+1, CENTDATA.indexOf("&")+2)))
				{
					CENTDATA = replacingAmbersandWithRules(SLGDATA, CENTDATA);
				}
				
				if(CENTDATA.indexOf("&") > -1)
				{
					String rangeDataOfAmbersand = CENTDATA.substring(CENTDATA.indexOf("&")+1, CENTDATA.indexOf("&")+2);
					char alphapet = rangeDataOfAmbersand.charAt(0);
					if(isNextCharAlphapet(alphapet))
					{
						if(isLowerCase(alphapet))
						{
							CENTDATA = replacingAmbersandLowerCaseWithRules(SLGDATA, CENTDATA, ruleMsg);
						}
						if(isUpperCase(alphapet))
						{
							CENTDATA = replacingAmbersandUpperCaseWithRules(SLGDATA, CENTDATA);
						}
					}
				}
			}

			if(RULE_2)
			{
				// Starts from the original template; nothing is lost, because RULE_2 excludes
				// every other rule.
				CENTDATA = replacingDollorsWithRules(SLGDATA, data);
			}
			
		}catch(Exception e)
		{
			System.out.println("Got exception in checkWhichRulesToApply method : "+ e);
			CENTDATA = data;
		}
		
		System.out.println("checkWhichRulesToApply method returning " + CENTDATA);
		return CENTDATA;
	}

	/**
	 * Fills numeric placeholders from the front of the message: &n takes the next n characters,
	 * and the message moves past them. For "Error &3 in &2" and message "ABCDE", &3 becomes "ABC",
	 * the message becomes "DE", and &2 becomes "DE", giving "Error ABC in DE".
	 */
	private static String replacingAmbersandWithRules(String SLGDATA, String CENTDATA)
	{
		System.out.println("calling replacingAmbersandWithRules(" + SLGDATA + "," + CENTDATA+ ")");
		String data = CENTDATA;
		String message = SLGDATA;
		boolean recursiveMethod = true;
				
		try
		{
			String temp_1 = "";
			
			if(CENTDATA.indexOf("&") > -1)
			{
				boolean rangeNumeric = false;
				// The loop starts only if a digit follows the first &; otherwise the template is
				// returned as is.
				if(isNextCharInteger(CENTDATA.substring(CENTDATA.indexOf("&")+1, CENTDATA.indexOf("&")+2)))
				{
					rangeNumeric = true;
				}

				int pos1 = 0;
				if(rangeNumeric)
				{
					while(recursiveMethod)
					{
						if(CENTDATA.indexOf("&") > -1)
						{
							String rangeA = "";
							String temp_2 = "";
							// Only one digit is read, so &12 takes one character and leaves a
							// literal 2 behind.
							temp_1 = CENTDATA.substring(CENTDATA.indexOf("&"), CENTDATA.indexOf("&")+2);
							temp_2 = temp_1.substring(1);
							int pos = parsingIntegerValue(temp_2);

							// A letter or symbol after the next & ends the loop, leaving that
							// placeholder for another filler.
							if(pos == -1)
							{
								break;
							}

							// pos1 stays 0, so each value is the first pos characters of what
							// remains of the message. A message shorter than pos throws, and the
							// template comes back unchanged.
							rangeA = message.substring(pos1, pos);

							// The split puts the placeholder at the end of leftData, so replaceAll
							// swaps exactly that one.
							String leftData = CENTDATA.substring(0, CENTDATA.indexOf("&")+2);
							String rightData = CENTDATA.substring(leftData.length() );
							CENTDATA = replaceAll(leftData, temp_1, rangeA )+ rightData;
							
							if(CENTDATA.indexOf("&") > -1)
							{
								recursiveMethod = true;
								message = message.substring(pos);
							}else{
								recursiveMethod = false;
							}
						}
					}
				}
			}
			
		}catch(Exception e)
		{
			System.out.println("Got exception in replacingAmbersandWithRules method : "+ e);
			CENTDATA = data;
		}
		
		System.out.println("replacingAmbersandWithRules returning "+ CENTDATA);
		return CENTDATA;
	}

	private static String replacingAmbersandAndErrorWithRules(String SLGDATA, String CENTDATA)
	{
		System.out.println("calling replacingAmbersandAndErrorWithRules(" + SLGDATA + ", " + CENTDATA + ")");	
		String temp = CENTDATA;
		
		try
		{
			int pos = 0;
			// The value for &>E starts at a fixed offset of 14 in the message and is N characters
			// long. For example, "&>E5" is replaced by message characters 14 to 18. Any text
			// following "&>En" in the template is kept after the inserted value.
			int endPos = 14;
			// The digit after &>E gives the value's width, and a non-digit leaves the template as
			// is. A message shorter than 14 plus that width throws, and the catch restores the
			// template.
			String d = CENTDATA.substring(CENTDATA.indexOf("&>E")+"&>E".length(), CENTDATA.indexOf("&>E")+"&>E".length()+1 );
			if(isNextCharInteger(d))
			{
				int  tempPos = parsingIntegerValue(d);
				pos = endPos + tempPos;

				String newCentData = SLGDATA.substring(endPos, pos);
				int at = CENTDATA.indexOf("&>E");
				// at+4 skips the four characters &, >, E and the digit; only the first &>E is
				// replaced per call.
				CENTDATA = CENTDATA.substring(0, at) + newCentData + CENTDATA.substring(at+4);
			}
		}catch(Exception e)
		{
			System.out.println("Got exception in replacingAmbersandAndErrorWithRules : " +e.toString());
			CENTDATA = temp;
		}
		
		System.out.println("replacingAmbersandAndErrorWithRules returning " + CENTDATA);	
		return CENTDATA;
	}

	private static String replacingAmbersandAndMessageWithRules(String SLGDATA, String CENTDATA)
	{

		System.out.println("Calling replacingAmbersandAndMessageWithRules("+SLGDATA+", "+CENTDATA+")");
		String temp = CENTDATA;
		
		try
		{
			int pos = 0;
			// Same fixed offset 14 as the &>E handler. "&>M5" is replaced by message characters 14
			// to 18, and the tail of the template after the placeholder is kept.
			int endPos = 14;
			
			// Mirrors the &>E handler: a one-digit width, the first match only, and the template
			// restored when the message is too short.
			String d = CENTDATA.substring(CENTDATA.indexOf("&>M")+"&>M".length(), CENTDATA.indexOf("&>M")+"&>M".length()+1 );
			if(isNextCharInteger(d))
			{
				int  tempPos = parsingIntegerValue(d);

				pos = endPos + tempPos;

				String newCentData = SLGDATA.substring(endPos, pos);
				int at = CENTDATA.indexOf("&>M");
				CENTDATA = CENTDATA.substring(0, at) + newCentData + CENTDATA.substring(at+4);
			}
		}catch(Exception e)
		{
			System.out.println("Got exception in replacingAmbersandAndMessageWithRules : " +e.toString());
			CENTDATA = temp;
		}
		
		System.out.println("replacingAmbersandAndMessageWithRules returning "+ CENTDATA);
		return CENTDATA;
	}

	/**
	 * Each $ is replaced by the next single character of the message. For "code $$$" and message
	 * "42Xyz" the result is "code 42X".
	 */
	private static String replacingDollorsWithRules(String SLGDATA, String CENTDATA)
	{
		System.out.println("calling replacingDollorsWithRules(" + SLGDATA + ", " + CENTDATA + ")");
		String data = CENTDATA;
		String message = SLGDATA;
		boolean recursiveMethod = true; 
				
		try
		{

			String temp_1 = "";

			int pos1=0;
			if(CENTDATA.indexOf("$") > -1)
			{
				while(recursiveMethod)
				{
					if(CENTDATA.indexOf("$") > -1)
					{
						int pos = 1;
						String rangeA = "";
						String rightData = "";
						String leftData = "";
						temp_1 = CENTDATA.substring(CENTDATA.indexOf("$"), CENTDATA.indexOf("$")+1);
						// pos is fixed at 1, so rangeA is one character. Once the message runs
						// out, substring throws and the template is returned unchanged.
						rangeA = message.substring(pos1, pos);
						leftData = CENTDATA.substring(0, CENTDATA.indexOf("$")+1);
						rightData = CENTDATA.substring(leftData.length());
						CENTDATA = replaceAll(leftData, temp_1, rangeA )+ rightData;

						if(CENTDATA.indexOf("$") > -1)
						{
							recursiveMethod = true;
							message = message.substring(pos);
						}else{
							recursiveMethod = false;
						}

					}

				}

			}
		}catch(Exception e)
		{
			CENTDATA = data;
			System.out.println("Got exception in replacingDollorsWithRules : " + e.toString());		
		}

		System.out.println("replacingDollorsWithRules returning "+ CENTDATA);
		return CENTDATA;
	}
	
	/**
	 * Fills uppercase placeholders from the message itself. The message is split at each &, and
	 * the parts are keyed A, B, C and so on by position, not by the letter written in them.
	 */
	private static String replacingAmbersandUpperCaseWithRules(String SLGDATA, String CENTDATA)
	{
		System.out.println("calling replacingAmbersandUpperCaseWithRules( "+SLGDATA+", "+CENTDATA+")");
		String data = CENTDATA;
		boolean recursiveMethod = false;
		
		try
		{
			String temp_1 = "";
			String token1="";
			Hashtable hmi = new Hashtable();
			// There are sixteen keys, A to P. A message with more than sixteen &-separated parts
			// throws on tokenMap.get, and the template is returned unchanged.
			char[] wArray = new String("ABCDEFGHIJKLMNOP").toCharArray();
			ArrayList tokenMap = new ArrayList();
			for(int i = 0;i < wArray.length;++i)
			{
				tokenMap.add(wArray[i]+"");
			}
			
			char alphapet ;
			int i = 0;
			
			if(CENTDATA.indexOf("&") > -1)
			{	
				String rangeDataOfAmbersand = CENTDATA.substring(CENTDATA.indexOf("&")+1, CENTDATA.indexOf("&")+2);
				alphapet = rangeDataOfAmbersand.charAt(0);
				if(isNextCharAlphapet(alphapet))
				{
					if(isUpperCase(alphapet))
					{
						recursiveMethod = true;
						StringTokenizer st = new StringTokenizer(SLGDATA, "&");
						
						while(st.hasMoreTokens())
						{
							token1 = st.nextToken();
							// Only trim is applied, so each value keeps its first character: for
							// the message "&Afoo &Bbar", &A becomes "Afoo".
							hmi.put((String)tokenMap.get(i), token1.trim());
							++i;
						}
						
					}
				}
				
				// The loop stops at the first placeholder that is not an uppercase letter, or once
				// the message copy is empty. A letter with no entry, such as &Q, is replaced by
				// nothing.
				while(recursiveMethod)
				{
					if(CENTDATA.indexOf("&") > -1 && SLGDATA.length() > 0)
					{
						int rightData = 1;
						int lefData = 2;
						String rangeA = "";
						String rightData1 = "";
						String leftData = "";
						int pos0 = 1;
						temp_1 = CENTDATA.substring(CENTDATA.indexOf("&"), CENTDATA.indexOf("&")+lefData);

										
						alphapet = temp_1.charAt(pos0);
						if(isNextCharAlphapet(alphapet))
						{
							if(isUpperCase(alphapet))
							{
								rangeA = (String)hmi.get(alphapet+"");
								
								leftData = CENTDATA.substring(0, CENTDATA.indexOf("&")+2);
								rightData1 = CENTDATA.substring(CENTDATA.indexOf("&")+2);
								CENTDATA = replaceAll(leftData, temp_1, rangeA )+ rightData1;
								
								if(CENTDATA.indexOf("&") > -1)
								{
									recursiveMethod = true;
									
									// The shortened SLGDATA is used only in the length test, so it
									// caps the loop at one replacement per message character.
									SLGDATA = SLGDATA.substring(rightData);
									
								}
								else
								{
									
									recursiveMethod = false;
								}
							}
							else
							{
								recursiveMethod = false;
							}
						}else{
							recursiveMethod = false;
						}
					}
					else
					{
						recursiveMethod = false;
					}
				}
			}	
		}catch(Exception e)
		{
			CENTDATA = data;
			System.out.println("Got exception in replacingAmbersandUpperCaseWithRules : "+ e.toString());
		}
		
		System.out.println("replacingAmbersandUpperCaseWithRules returning : "+ CENTDATA);
		return CENTDATA;	
	}
	/**
	 * Same scheme as the uppercase filler, but the values come from ruleData, keyed a to j by
	 * position, and each part loses its first character before trimming. ruleData "&aX1 &bY2"
	 * gives a=X1 and b=Y2.
	 */
	private static String replacingAmbersandLowerCaseWithRules(String SLGDATA, String CENTDATA,String ruleData)
	{
		System.out.println("calling replacingAmbersandLowerCaseWithRules ("+ SLGDATA+", "+ CENTDATA+", "+ruleData+")");
		String data = CENTDATA;
		boolean recursiveMethod = false;
		
		try
		{
			String temp_1 = "";
			String token1="";
			Hashtable hmi = new Hashtable();
			// There are ten keys, a to j. An eleventh part in ruleData throws, and the template is
			// returned unchanged.
			char[] wArray = new String("abcdefghij").toCharArray();
			ArrayList tokenMap = new ArrayList();
			for(int i = 0;i < wArray.length;++i)
			{
				tokenMap.add(wArray[i]+"");
			}
			
			char alphapet ;
			int i = 0;
			
			if(CENTDATA.indexOf("&") > -1)
			{	
				// Whether to start depends on the first placeholder of ruleData, not of the
				// template; if that one is not lowercase, nothing is replaced.
				String rangeDataOfAmbersand = ruleData.substring(ruleData.indexOf("&")+1, ruleData.indexOf("&")+2);
				alphapet = rangeDataOfAmbersand.charAt(0);
				
				if(isNextCharAlphapet(alphapet))
				{
					if(isLowerCase(alphapet))
					{
						recursiveMethod = true;
						StringTokenizer st = new StringTokenizer(ruleData, "&");
						
						while(st.hasMoreTokens())
						{
							token1 = st.nextToken();
							hmi.put((String)tokenMap.get(i), token1.substring(1).trim());
							++i;
						}
					}
				}
				
				while(recursiveMethod)
				{
					// SLGDATA only bounds the loop here; it loses one character per replacement
					// and is never read for values.
					if(CENTDATA.indexOf("&") > -1 && SLGDATA.length() > 0)
					{
						int rightData = 1;
						int lefData = 2;
						String rangeA = "";
						String rightData1 = "";
						String leftData = "";
						int pos0 = 1;
						temp_1 = CENTDATA.substring(CENTDATA.indexOf("&"), CENTDATA.indexOf("&")+lefData);
							
						alphapet = temp_1.charAt(pos0);
						if(isNextCharAlphapet(alphapet))
						{
							if(isLowerCase(alphapet))
							{
								rangeA = (String)hmi.get(alphapet+"");
								leftData = CENTDATA.substring(0, CENTDATA.indexOf("&")+2);
								rightData1 = CENTDATA.substring(CENTDATA.indexOf("&")+2);
								CENTDATA = replaceAll(leftData, temp_1, rangeA )+ rightData1;
								
								if(CENTDATA.indexOf("&") > -1)
								{
									recursiveMethod = true;

									SLGDATA = SLGDATA.substring(rightData);
								}
								else
								{
									recursiveMethod = false;
								}
							}
							else
							{
								recursiveMethod = false;
							}
						}else{
							recursiveMethod = false;
						}

					}
					else
					{
						recursiveMethod = false;
					}
				}
			}	
		}catch(Exception e)
		{
			System.out.println("Got exception in replacingAmbersandLowerCaseWithRules : " + e.toString());
			CENTDATA = data;
		}

		System.out.println("replacingAmbersandLowerCaseWithRules returning : "+ CENTDATA);
		return CENTDATA;
	}
	private static String replacingAmbersandUpperAndLowerCaseWithRules(String SLGDATA, String CENTDATA, String ruleData)
	{
		// Two passes run over the working copy aString1. First come lowercase placeholders filled
		// from ruleData as in the lowercase filler, then uppercase ones filled from the message as
		// in the uppercase filler. temp holds the latest result and is what is returned.
		System.out.println("Calling replacingAmbersandUpperAndLowerCaseWithRules(" +SLGDATA+", "+CENTDATA+", "+ ruleData+")");
		
		String temp = CENTDATA;
		
		String leftData = "";
		String temp_1 = "";
		String token1="";
		
		String aString1 = CENTDATA;
		String aString2 = ruleData;
		String message = SLGDATA;
		
		boolean processing = false;
		try
		{
			Hashtable hmi = new Hashtable();
			char[] wArray = new String("abcdefghij").toCharArray();
			ArrayList tokenMap = new ArrayList();
			for(int i = 0;i < wArray.length;++i)
			{
				tokenMap.add(wArray[i]+"");
			}
			
			char alphapet ;
			int i = 0;
			
			if(aString1.indexOf("&") > -1)
			{	
				String rangeDataOfAmbersand = aString2.substring(aString2.indexOf("&")+1, aString2.indexOf("&")+2);
				
				alphapet = rangeDataOfAmbersand.charAt(0);
				if(isNextCharAlphapet(alphapet))
				{
					if(isLowerCase(alphapet))
					{
						processing = true;
						StringTokenizer st = new StringTokenizer(aString2, "&");
						
						while(st.hasMoreTokens())
						{
							token1 = st.nextToken();
							hmi.put((String)tokenMap.get(i), token1.substring(1).trim());
							++i;
						}
					}
				}
				
				while(processing)
				{
					if(aString1.indexOf("&") > -1 && message.length() > 0)
					{
						int toknLength = 1;
						int rightData = 2;
						String rangA = "";
						String rightData1 = "";
						
						temp_1 = aString1.substring(aString1.indexOf("&"), aString1.indexOf("&")+rightData);

						alphapet = temp_1.charAt(toknLength);
						
						if(isNextCharAlphapet(alphapet))
						{
							if(isLowerCase(alphapet))
							{
								rangA = (String)hmi.get(alphapet+"");
								
								leftData = aString1.substring(0, aString1.indexOf("&")+rightData);
								rightData1 = aString1.substring(aString1.indexOf("&")+rightData);
								aString1 = replaceAll(leftData, temp_1, rangA )+ rightData1;
								
								temp = aString1;
								
								
								// Phase one goes on only while the next placeholder is lowercase;
								// an uppercase one ends it and is left for phase two.
								if(aString1.indexOf("&") > -1)
								{
									char alphapet2 = aString1.substring(aString1.indexOf("&"), aString1.indexOf("&")+rightData).charAt(1);
									
									if(isNextCharAlphapet(alphapet2))
									{
										if(isLowerCase(alphapet2))
										{
											processing = true;
										}
										else
										{
											processing = false;
										}
									}	
									// The message loses one leading character each time a
									// placeholder remains after a phase-one replacement.
									message = message.substring(toknLength);
									
								}
								else
								{
									
									processing = false;
								}
							}else
							{
								processing = false;
							}
						}
						else
						{
							processing = false;
						}

					}
					else
					{
						processing = false;
					}
				}
			}	
		}catch(Exception e)
		{
			temp = CENTDATA;
		}
		
		
		
		
		
		char alphapet ;
		
		Hashtable hmi1 = new Hashtable();
		String token2 = "";
		char[] wArray1 = new String("ABCDEFGHIJKLMNOP").toCharArray();
		ArrayList tokenMap1 = new ArrayList();
		for(int i1 = 0;i1 < wArray1.length;++i1)
		{
			tokenMap1.add(wArray1[i1]+"");

		}
		int i1 = 0;
		
		boolean processing1 = false;
		try
		{
			if(aString1.indexOf("&") > -1)
			{	
				// This reads the first placeholder of the original CENTDATA, so phase two runs
				// only when the template began with an uppercase placeholder. When the template
				// began lowercase, the caller's follow-up pass handles any remaining uppercase.
				String rangeDataOfAmbersand = CENTDATA.substring(CENTDATA.indexOf("&")+1, CENTDATA.indexOf("&")+2);

				alphapet = rangeDataOfAmbersand.charAt(0);
								
				if(isNextCharAlphapet(alphapet))
				{
					if(isUpperCase(alphapet))
					{
						processing1 = true;
						// Splits the message as shortened by phase one and drops each part's first
						// character. Keys run A to P by position, so more than sixteen parts
						// throws.
						StringTokenizer st = new StringTokenizer(message, "&");
						
						while(st.hasMoreTokens())
						{
							token2 = st.nextToken();
							hmi1.put((String)tokenMap1.get(i1), token2.substring(1).trim());
							++i1;
						}
						
					}
				}
				
				while(processing1)
				{
					if(aString1.indexOf("&") > -1 && message.length() > 0)
					{
						int toknLength1 = 1;
						int rightData2 = 2;

						String rangeA2 = "";
						String rightData2_1 = "";
						String leftData2 = "";

						temp_1 = aString1.substring(aString1.indexOf("&"), aString1.indexOf("&")+rightData2);
						
						alphapet = temp_1.charAt(toknLength1);
						
						if(isNextCharAlphapet(alphapet))
						{
							if(isUpperCase(alphapet))
							{
								
								rangeA2 = (String)hmi1.get(alphapet+"");
								
								leftData2 = aString1.substring(0, aString1.indexOf("&")+rightData2);
								rightData2_1 = aString1.substring(aString1.indexOf("&")+rightData2);
								aString1 = replaceAll(leftData2, temp_1, rangeA2 )+ rightData2_1;

								temp = aString1;
								
								if(aString1.indexOf("&") > -1)
								{
									// Unlike phase one, the message is shortened only when the
									// next placeholder is a letter; a non-letter ends the loop on
									// the next turn.
									char alphapet2 = aString1.substring(aString1.indexOf("&"), aString1.indexOf("&")+rightData2).charAt(1);
									if(isNextCharAlphapet(alphapet2))
									{
										if(isUpperCase(alphapet2))
										{
											processing1 = true;
										}
										else
										{
											processing1 = false;
										}
										message = message.substring(toknLength1);
									}
									
								}
								else
								{
									
									processing1 = false;
								}							
							}
							else
							{
								processing1 = false;
							}

						}
						else
						{
							processing1 = false;
						}

					}
					else
					{
						processing1 = false;
					}
				}
			}	
		}catch(Exception e)
		{
			System.out.println("Got exception in replacingAmbersandUpperAndLowerCaseWithRules : " +e.toString());
			// Any exception in phase two returns the original template, dropping the phase-one
			// results as well.
			temp = CENTDATA;
		}
		
		System.out.println("replacingAmbersandUpperAndLowerCaseWithRules returning " +temp);
		return temp;
	}

	//check next char is number or not
	private static boolean isNextCharInteger(String data)
	{
		// True when the string parses as a non-negative int. Callers pass one character, so in
		// practice this means a single digit; an empty string gives false.
		boolean flag = false;
		int pos = parsingIntegerValue(data);
		if(pos >= 0)
		{
			flag = true;
		}
		return flag;
	}

	//check next char is alphabet or not
	private static boolean isNextCharAlphapet(char aChar)
	{
		// Counts only the ASCII ranges tested by the two helpers below; accented and other Unicode
		// letters are neither case.
		boolean flag = false;
		
		char alphapet = aChar;
		if(isLowerCase(alphapet) || isUpperCase(alphapet))
		{
			flag = true;
		}else
		{
			flag = false;
		}
		return flag;
	}

	private static boolean isLowerCase(char aChar)
	{
		boolean flag = false;
		char alphapet = aChar;
		if(alphapet >= 'a' && alphapet <= 'z')
		{
			flag = true;
		}
		return flag;
	}
	
	private static boolean isUpperCase(char aChar)
	{
		boolean flag = false;
		char alphapet = aChar;
		if(alphapet >= 'A' && alphapet <= 'Z')
		{
			flag =  true;
		}
		return flag;
	}

	/**
	 * Returns -1 for anything Integer.parseInt rejects, including empty or null input; callers
	 * treat any negative result as not a number.
	 */
	private static int parsingIntegerValue(String data)
	{
		int value = 0;
		try{
			value = Integer.parseInt(data);
		}catch(Exception e)
		{
			value = -1;
		}
		return value;
	}

	// cuts sourceStr at the first oldStr and appends newStr
	private static String replaceAll(String sourceStr, String oldStr, String newStr)
	{
		// If oldStr is absent, indexOf gives -1 and substring throws, which the calling filler's
		// catch turns into its fallback. Callers pass a sourceStr that ends with oldStr and holds
		// no earlier &, so the result is that prefix with the placeholder swapped, and the caller
		// adds the rest back.
		int pos = sourceStr.indexOf(oldStr);
		String lData = sourceStr.substring(0,pos);
		// A map lookup with no entry arrives here as null and is replaced by nothing.
		if(newStr == null)
			newStr = "";
		
		return lData + newStr;
	}
}
