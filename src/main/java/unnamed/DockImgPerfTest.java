/*
 * Computes per-image container metrics on each computeMeasures call, reporting six values for
 * every image key that getImages builds from the image listing. The first call, or the first two
 * if no performance samples arrive, reports only container counts and image size. It also stores a
 * clone of the per-container samples in ht_prevtab. Later calls pair each container's current
 * sample with that stored one to get CPU deltas, then replace ht_prevtab. Values for matching
 * container names are summed per image into CPU, memory used and memory utilisation, and the
 * averages are divided by getcontCounts. Per-container detail strings and image-to-container lists
 * are left in dd_tab and dd_ImgCont for DockImgPerfTest_DD to read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class  DockImgPerfTest extends DockerBase
{




	/**
	 * Stays true until a first-time pass has completed, so that every later pass has a previous
	 * sample to diff against.
	 */
	boolean isFirstTime = true;
	/**
	 * Per-container samples from the previous call, keyed by container ID. It is set to null when
	 * a call gets no samples. Then no container has a prior sample on the next call, and the CPU
	 * and memory sums stay 0.
	 */
	Hashtable ht_prevtab = new Hashtable();
	/**
	 * Allows one retry of the first-time pass when it sees no samples. After that retry,
	 * isFirstTime is cleared whether or not samples arrived.
	 */
	int null_count = 0;

	/**
	 * Maps an image key to a list of strings, each a container's name, CPU %, memory used and
	 * memory % joined by fieldSep. Entries are only added or replaced here, and freeTest empties
	 * the table.
	 */
	Hashtable dd_tab = new Hashtable();
  /**
   * Maps an image key to its matched container-name list, taken from the latest non-first call
   * that found any. It is left as it was when a call finds none.
   */
  Hashtable dd_ImgCont = new Hashtable();
	EgTesterInfo e = new EgTesterInfo("agent");
	String fieldSep = e.getDDSeparator1();		//get the Data Separator

	public DockImgPerfTest(String[] args)	{
    		super(args);
    		setMeasureCount(measureCount);
	}

	//This function carries all the Computations of measures
	public void computeMeasures(Hashtable absolute)
	{
		Hashtable Cont_Img = new Hashtable();

		String containersList = "";

		Hashtable images_ContList = helper.getImagesWithContainers();

		ArrayList images = getImagesDetails();

		// Maps a container ID to a table of numeric samples, read below under total_usage,
		// system_cpu_usage, usage and limit.
		Hashtable ht_tab = getContainerPerfMetrics();
		Hashtable ht_NID_Map = helper.getContainerIdNameMap();
    		// Used only as the source of the average divisor, through getcontCounts.
    		Hashtable ht_ContList = helper.getRunningContainers();

		ArrayList Contlist = null;
		ArrayList contLst_desc = null;

		if(images == null || images.size() == 0)
		{
			System.out.println(reportingName + "[DockImgPerfTest] Total Images List null. So return");
			return;
		}
		Hashtable image_tab = getImages(images);

	  if(image_tab == null || image_tab.size() == 0)
	  {
			System.out.println(reportingName + "[DockImgPerfTest] image_tab is null or empty so return ");
			return;
		}
		// -5 marks a measure with no value. Each is reset per image so that one image's result
		// never carries into the next.
		double cont_cnt = -5;
		double cpu_util = -5;
		double mem_used = -5;
		double mem_util = -5;
		double CPUCONT_cnt_Running = -5;
		double img_size = -5;
		// The first pass has no earlier sample to diff against, so CPU and memory stay -5 and only
		// the container count and image size are filled.
		if(isFirstTime)
		{

			Enumeration all_img_keys = image_tab.keys();
			while(all_img_keys.hasMoreElements())
			{
				cont_cnt = -5;
				img_size = -5;
				cpu_util = -5;
				mem_used = -5;
				mem_util = -5;
				CPUCONT_cnt_Running = -5;

    				Contlist = null;
				String img_fml = (String)all_img_keys.nextElement();

        			StringTokenizer imgTok = new StringTokenizer(img_fml,":");

				String Repository = null;
        String Tag = null;
        String ImageId = null;
        // The key is always built as three ':'-joined parts. It is split at its last two ':',
        // since the repository may itself hold one, as with a registry port.
        if(imgTok.hasMoreTokens())
        {
              String[] imgParts = splitImageKey(img_fml);
              Repository = imgParts[0];
              Tag = imgParts[1];
              ImageId = imgParts[2];
        }

				// The container list is looked up by image ID first, else by 'repository:tag'. A
				// tag of 'latest' also appends the list stored under the bare repository, so a
				// name held under both keys is counted twice.
				if(images_ContList != null)
				{
          //Find Container List
          if(ImageId != null && images_ContList.containsKey(ImageId))
          {
              ArrayList temp_List = (ArrayList)images_ContList.get(ImageId);
              if(Contlist == null)
              {
                Contlist = new ArrayList();
              }
              if(temp_List != null)
              {
                Contlist.addAll(temp_List);
              }
          }
          else if(Tag != null && Tag.length() > 0 && Repository != null && Repository.length() > 0)
          {
              String repo_tag = Repository+":"+Tag;
              if(images_ContList.containsKey(repo_tag))
              {
                  if(Contlist == null)
                  {
                    Contlist = new ArrayList();
                  }
                  ArrayList repoTaglit = (ArrayList)images_ContList.get(repo_tag);
                  if(repoTaglit != null)
                  {
                    Contlist.addAll(repoTaglit);
                  }
              }
          }

          if(Tag != null && Tag.trim().equalsIgnoreCase("latest") && Repository != null && Repository.length() > 0)
          {
							if(images_ContList.containsKey(Repository))
							{
							  ArrayList repoList = (ArrayList)images_ContList.get(Repository);
								if(repoList != null)
								{
									if(Contlist == null)
									{
										Contlist = new ArrayList();
									}
							    if(repoList != null)
							    {
								    Contlist.addAll(repoList);
							    }
						    }
						}
	        }

					if(Contlist != null)
					{
						cont_cnt = Contlist.size();
					}

						String img_Value = (String)image_tab.get(img_fml);

						if(img_Value != null)
						{
							// The value is ImageId#@#created#@#size from getImages.
							// StringTokenizer treats '#' and '@' each as a delimiter, so the third
							// token is the size in MB; for example, 'abc#@#2 weeks ago#@#1228.8'
							// gives 1228.8.
							StringTokenizer stokenizer = new StringTokenizer(img_Value,"#@#");
							int tokens_count = stokenizer.countTokens();
							if(tokens_count >= 3)
							{
								String str_ImageId = stokenizer.nextToken();
								String created = stokenizer.nextToken();
								String img_size_GB = stokenizer.nextToken();
								try
								{
									if(img_size_GB != null)
									{
										img_size = Double.parseDouble(img_size_GB.trim());
									}
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							}

						}
				}
				// Six values in a fixed order per image: container count, running count, CPU %,
				// memory used, memory %, image size.
				ArrayList values = new ArrayList(); //creating a list to hold values
        values.add(new Double(cont_cnt));
        values.add(new Double(CPUCONT_cnt_Running));
				values.add(new Double(cpu_util));
        values.add(new Double(mem_used));
        values.add(new Double(mem_util));
        values.add(new Double(img_size));
        addNewMeasure(img_fml,values); //create the mapping between key,value and add it to the list
				//The above set of steps have to be repeated for every measure related to MEASURE GROUP
			}

			// Keeps a clone of this call's samples as the baseline for the next call's CPU deltas.
			if( ht_tab != null && ht_tab.size() != 0 )
			{
				ht_prevtab = (Hashtable)ht_tab.clone();
			}
			else
			{
				// With no samples, returning with isFirstTime still true repeats the first-time
				// pass on the next call. The measures above were already added for this call.
				if(null_count < 1)
				{
					null_count++;
					isFirstTime = true;
					return;
				}
			}
			isFirstTime = false;
			return;
		}

		Enumeration all_img_keys = image_tab.keys();

		while(all_img_keys.hasMoreElements())
		{
			Contlist = null;
			contLst_desc = null;
			cont_cnt = -5;
			img_size = -5;
			cpu_util = -5;
			mem_util = -5;
			mem_used = -5;
			CPUCONT_cnt_Running = -5;
			double t_cont_mem = 0;

			// These sum over the image's matched containers, while the c_ variables hold the
			// latest single container's values for its detail string.
			double img_cpu_util = 0;
			double c_cpu_u = 0;
			double c_mem_util = 0;
			double img_memUtil = 0;

			String img_fml = (String)all_img_keys.nextElement();

      StringTokenizer imgTok = new StringTokenizer(img_fml,":");

			String Repository = null;
		  String Tag = null;
			String ImageId = null;
      if(imgTok.hasMoreTokens())
			{
	      String[] imgParts = splitImageKey(img_fml);
	      Repository = imgParts[0];
	      Tag = imgParts[1];
	      ImageId = imgParts[2];
			}

			// Same lookup as in the first pass.
			if(images_ContList != null)
			{
				//Find Container List
        if(ImageId != null && images_ContList.containsKey(ImageId))
        {
            ArrayList temp_List = (ArrayList)images_ContList.get(ImageId);
						if(Contlist == null)
						{
                Contlist = new ArrayList();
						}
						if(temp_List != null)
						{
                Contlist.addAll(temp_List);
						}
				}
				else if(Tag != null && Tag.length() > 0 && Repository != null && Repository.length() > 0)
				{
          String repo_tag = Repository+":"+Tag;
          if(images_ContList.containsKey(repo_tag))
					{
							if(Contlist == null)
							{
								Contlist = new ArrayList();
							}
							ArrayList repoTaglit = (ArrayList)images_ContList.get(repo_tag);
							if(repoTaglit != null)
							{
								Contlist.addAll(repoTaglit);
							}
					}
				}

        if(Tag != null && Tag.trim().equalsIgnoreCase("latest") && Repository != null && Repository.length() > 0)
				{
						if(images_ContList.containsKey(Repository))
		        {
		            ArrayList repoList = (ArrayList)images_ContList.get(Repository);
								if(Contlist == null)
								{
									Contlist = new ArrayList();
								}
								if(repoList != null)
								{
									Contlist.addAll(repoList);
								}
					  }
		    }

				// A missing list gives a count of 0 here, where the first pass leaves -5. Only
				// images that have a list go into Cont_Img.
				if(Contlist != null)
				{
					cont_cnt = Contlist.size();
					Cont_Img.put(img_fml,Contlist);
				}
				else
				{
					cont_cnt = 0;
				}

					String img_Value = (String)image_tab.get(img_fml);

					if(img_Value != null)
					{
						StringTokenizer stokenizer = new StringTokenizer(img_Value,"#@#");
						int tokens_count = stokenizer.countTokens();
						if(tokens_count >= 3)
						{
							String str_ImageId = stokenizer.nextToken();
							String created = stokenizer.nextToken();
							String img_size_GB = stokenizer.nextToken();
							try
							{
								img_size = Double.parseDouble(img_size_GB);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}

					}

				}
				// cpuList collects one detail string per matched container, and count counts the
				// matches.
				ArrayList cpuList = new ArrayList();
				double count = 0;

				if(ht_tab != null && ht_tab.size() > 0)
				{
					// Every sampled container is checked against this image's list, so the work
					// per image is the number of containers times the list length.
					Enumeration allkeys = ht_tab.keys();

					while(allkeys.hasMoreElements())
					{
						String containerID = null;
						String nid_val =null;

						double c_mem_used = 0;

						containerID = (String)allkeys.nextElement() ;

						if(containerID == null)
						{
							continue;
						}

						Hashtable containerInfo = (Hashtable)ht_tab.get(containerID);

						if(containerInfo == null || containerInfo.size() == 0)
						{
							continue;
						}

						// Only containers with a sample from the previous call and a non-empty
						// name in ht_NID_Map take part. Others are skipped without changing count.
						Hashtable prev_containerInfo = null;
						if(ht_prevtab != null)
						{
							prev_containerInfo = (Hashtable)ht_prevtab.get(containerID);
						}

						//Find dvTot_cpu_u
						if(prev_containerInfo != null && prev_containerInfo.size() != 0)
						{

							if(ht_NID_Map != null && ht_NID_Map.containsKey(containerID))
							{
								nid_val = (String)ht_NID_Map.get(containerID);
                                                		nid_val = nid_val.trim();
							}

							if(nid_val == null || nid_val.length() <= 0)
							{
								continue;
							}

							// When the image has no container list, the else branch sets count to
							// -5 for any qualifying container, and nothing in this loop can raise
							// it again. The running count is then reported as -5.
							if(Contlist != null && Contlist.size() > 0)
							{
								for(int i=0; i < Contlist.size(); i++)
								{
									double cpu_util_t = 0;
									double t_mem = 0;
									double m_used = 0;
									String contName = (String)Contlist.get(i);

									// Names match ignoring case, so a name listed twice is summed
									// and counted twice.
									if(contName.equalsIgnoreCase(nid_val))
									{
										count++;
										cpu_util_t = getContCPU_Util( prev_containerInfo, containerInfo);
										img_cpu_util += cpu_util_t;
										c_cpu_u = cpu_util_t;

										t_mem = getContMEM_Util( containerInfo);
										img_memUtil = img_memUtil + t_mem;
										c_mem_util = t_mem;

										m_used = getContMEM_Used( containerInfo);
										t_cont_mem = t_cont_mem + m_used;
										c_mem_used = m_used;
										String key_1 = contName;
										// The detail string holds name, CPU %, memory used and
										// memory %, joined by fieldSep.
										String val_1 = c_cpu_u +fieldSep+ c_mem_used  +fieldSep+ c_mem_util ;
										cpuList.add(key_1+fieldSep+val_1);

									}

							}
						}
						else
						{
                                                     	c_cpu_u = 0;
							count = -5;
						}
					}
				}

			}//all container keys.....

			// The divisor is the number of listed containers that are currently running, not the
			// number matched above. When it is 0, the averages are 0.
			double no_of_containers = getcontCounts(ht_ContList, Contlist);

			// The CPU and memory percentage sums are never negative, so both averages are always
			// set. For example, sums of 30 and 50 over 2 running containers give 15 and 25.
			if(img_cpu_util >= 0)
			{
				cpu_util = no_of_containers > 0 ? img_cpu_util / no_of_containers : 0;  //average of the cpu percentage
			}
			if(img_memUtil >= 0)
			{
        	                mem_util = no_of_containers > 0 ? img_memUtil / no_of_containers : 0;//average of the memory percentage
			}
			// A container whose usage is missing contributes -5 to t_cont_mem. That can push the
			// sum below 0 and leave memory used at -5.
			if(t_cont_mem >= 0)
			{
				mem_used = t_cont_mem;
			}
			if(count >= 0)
			{
        			CPUCONT_cnt_Running = count;
			}

      			ArrayList values = new ArrayList(); //creating a list to hold values
			values.add(new Double(cont_cnt));
        		values.add(new Double(CPUCONT_cnt_Running));
			values.add(new Double(cpu_util));
			values.add(new Double(mem_used));
			values.add(new Double(mem_util));
			values.add(new Double(img_size));
       			addNewMeasure(img_fml,values); //create the mapping between key,value and add it to the list
			// When this call matched nothing for an image, dd_tab keeps that image's previous
			// list.
			if(cpuList != null && cpuList.size() != 0)
			{
				dd_tab.put(img_fml,cpuList);
			}
			// Cont_Img grows across images within one call. After the loop, dd_ImgCont is
			// therefore a shallow copy holding every image that had a list in this call.
			if(Cont_Img != null && Cont_Img.size() != 0)
			{
				dd_ImgCont = (Hashtable)Cont_Img.clone();
			}
			//The above set of steps have to be repeated for every measure related to MEASURE GROUP
		}
		// The baseline is replaced on every call and cleared when no samples arrived.
		if(ht_tab != null && ht_tab.size() > 0)
		{
			ht_prevtab = (Hashtable)ht_tab.clone();
		}
		else
		{
			 ht_prevtab = null;
		}
		return;
	}

	/**
	 * Parses a column-aligned listing. A row containing REPOSITORY sets each column's start
	 * offset, and each later row is cut at those offsets and trimmed. It returns a map from
	 * 'repository:tag:id' to 'id#@#created#@#sizeMB'. Rows before the header are skipped, and a
	 * later row with the same key replaces an earlier one.
	 */
	public Hashtable getImages(ArrayList ImageList)
	{
		Hashtable Images = new Hashtable();

		if(ImageList == null || ImageList.size() == 0)
		{
                	return Images;
        	}
		try
		{
			// These are declared outside the loop, so a row whose column offsets don't qualify
			// keeps the previous row's text for that column.
			String  repos= "";
			String Tag = "";
			String ImageId = "";
			String created = "";
			String size = "";

			int rep_index= -1;
			int tag_index = -1;
			int imgid_index = -1;
			int created_index = -1;
			int size_index = -1;
			int ImgListSize = ImageList.size();

			boolean isFound = false;

			for(int i=0;  i < ImgListSize;  i++)
			{
					String rs = (String)ImageList.get(i);
					if(rs == null)
					{
						continue;
					}
					if(rs.indexOf("REPOSITORY") >= 0)
					{
						rep_index = rs.indexOf("REPOSITORY");
						tag_index = rs.indexOf("TAG");
						imgid_index = rs.indexOf("IMAGE ID");
						created_index = rs.indexOf("CREATED");
						// 'VIRTUAL SIZE' is used when the header contains it; otherwise the column
						// starts at 'SIZE'.
						int found = rs.indexOf("VIRTUAL SIZE");
						if(found > 0)
						{
							size_index = rs.indexOf("VIRTUAL SIZE");
						}
						else
						{
							size_index = rs.indexOf("SIZE");
						}
						isFound = true;
					}
					else if(isFound)
					{
						if(rep_index >= 0 && tag_index > 0)
						{
							repos = rs.substring(rep_index,tag_index);
							if(repos != null)
							{
								repos = repos.trim();
							}
						}
						if(tag_index >= 0 && imgid_index > 0)
						{
							Tag = rs.substring(tag_index,imgid_index);
							if(Tag != null)
							{
								Tag = Tag.trim();
							}
						}
						if(imgid_index > 0 && created_index > 0)
						{
							ImageId = rs.substring(imgid_index,created_index);
							if(ImageId != null)
							{
								ImageId = ImageId.trim();
							}
						}
						if(created_index > 0 && size_index > 0)
						{
							created = rs.substring(created_index,size_index);
							if(created != null)
							{
								created = created.trim();
							}
						}
						if(size_index > 0)
						{
							if(rs.length() > size_index)
							{
								 size = rs.substring(size_index,rs.length());
								 if(size != null)
								 {
								 	size = size.trim();
								 }
								 String size_lwr = size.toLowerCase();
								 // Units are searched in the order gb, mb, kb, then bare b. Every
								 // unit contains 'b', so the bare check has to come last.
								 int size_gb_id = size_lwr.indexOf("gb");
								 if(size_gb_id <= -1)
								 {
									 size_gb_id = size_lwr.indexOf("mb");
								 	 if(size_gb_id <= -1)
									 {
									 	size_gb_id = size_lwr.indexOf("kb");
										if(size_gb_id <= -1)
										{
											size_gb_id = size_lwr.indexOf("b");
										}
									 }
								 }
								 String sz_val = null;
								 String sz_units = null;
								 // If no unit is found, the index is -1 and substring throws. The
								 // outer catch then ends the loop, so no further rows are added.
								 sz_val = size_lwr.substring(0,size_gb_id);
								 sz_units = size_lwr.substring(size_gb_id,size_lwr.length());
								 double dvSize = 0;
								 try
								 {
							 		dvSize = Double.parseDouble(sz_val);

							 	 }
							 	catch(Exception e)
							 	{
									e.printStackTrace();
							 	}
								 // Sizes are converted to MB. For example, '1.2 GB' parses the
								 // '1.2 ' part, since parseDouble ignores surrounding spaces, and
								 // becomes 1228.8, while '500 kB' becomes about 0.49. A failed
								 // parse leaves 0.
								 if(sz_units.equalsIgnoreCase("b"))
								 {
											dvSize = (dvSize)/(1024*1024);
								 }
                                                                 if(sz_units.equalsIgnoreCase("kb"))
                                                                 {
                                                                                        dvSize = (dvSize)/(1024);
                                                                 }
								if(sz_units.equalsIgnoreCase("gb"))
								{
											dvSize = (dvSize) * 1024;
								}
							 	try
								{
									size = Double.toString(dvSize);
							 	}
								catch(Exception e)
								{
									e.printStackTrace();
 								}
							}
						}
						Images.put(repos+":"+Tag+":"+ImageId,ImageId+"#@#"+created+"#@#"+size);
					}

			}
		}
		catch(Exception e)
		{
			e.printStackTrace();

		}
		return Images;
	}

	/**
	 * CPU % is the change in total_usage over the change in system_cpu_usage between two samples,
	 * times 100. For example, total_usage 1000 to 1500 and system_cpu_usage 100000 to 110000 give
	 * 500/10000*100 = 5. It returns 0 when either change is missing (-5) or the system change is
	 * not positive.
	 */
	public double getContCPU_Util(Hashtable ht_PrevCont, Hashtable ht_Cont)
	{
		String key = null;
		double tot_cpu_util = 0;
		double totDiff = 0;
		double sysDiff = 0;
		double tot_cpu_util_per = 0;
		double dv_txt = 0;
		key = "total_usage";
		totDiff = getDiffValue(key, ht_PrevCont, ht_Cont);
		key = "system_cpu_usage";
		sysDiff = getDiffValue(key, ht_PrevCont, ht_Cont);
		if(totDiff >= 0 && sysDiff > 0)
		{
			tot_cpu_util_per = (totDiff/sysDiff)*100;
		}

		return tot_cpu_util_per;
	}
	/**
	 * Returns usage/limit*100, so 256 of 1024 gives 25. It returns 0 when usage is missing or the
	 * limit is not positive.
	 */
	public double getContMEM_Util(Hashtable ht_Cont)
	{
		String key = null;
		double mem_util = 0;
		double contMem = -5;
		double contMemLimit = -5;
		key = "usage";
		contMem = getCurrentValue(key, ht_Cont);
		key = "limit";
		contMemLimit = getCurrentValue(key, ht_Cont);
		if(contMem >= 0 && contMemLimit > 0)
		{
			mem_util = (contMem/contMemLimit) * 100;
		}
		return mem_util;
	}
	/**
	 * Returns usage divided by 1024*1024, so 52428800 gives 50. A usage of 0 is returned as is,
	 * and -5 is returned when the key is missing.
	 */
	public double getContMEM_Used(Hashtable ht_Cont)
	{
		String key = null;
    double mem_used = 0;
		double contMem = -5;
		key = "usage";
    contMem = getCurrentValue(key, ht_Cont);
		if(contMem > 0)
		{
			contMem = contMem/(1024*1024);
		}
		return contMem;
	}

  	/**
  	 * Returns the current value minus the previous one for key. It returns -5 when the key is
  	 * null, missing from either table, or negative in either. ht_PrevCont must be non-null, and a
  	 * drop between samples gives a negative result.
  	 */
  	public double getDiffValue(String key, Hashtable ht_PrevCont, Hashtable ht_Cont)
	{
		if(key == null)
		{
			return -5;
		}
		double val_Prev = -5;
		double val_now = -5;
		double val_nowCur = -5;

		Double dVal = (Double)ht_PrevCont.get(key);
		if(dVal != null)
		{
			val_Prev = dVal.doubleValue();
		}
		dVal = (Double)ht_Cont.get(key);
		if(dVal != null)
		{
			val_now = dVal.doubleValue();
		}

		if(val_Prev >= 0 && val_now >= 0)
		{
			val_nowCur = val_now - val_Prev;
		}
		return val_nowCur;

	}

	/**
	 * Returns the Double stored under key, or -5 when the key is null or absent.
	 */
	public double getCurrentValue(String key, Hashtable ht_Cont)
	{
		if(key == null)
		{
			return -5;
		}
		double val_CPU = -5;

			Double dVal = (Double)ht_Cont.get(key);
			if(dVal != null)
			{
					val_CPU = dVal.doubleValue();
			}
			return val_CPU;

	}

	/**
	 * Counts pairs of a running-container entry and a list entry whose names match ignoring case,
	 * so a name listed twice counts twice. It returns 0 when either input is null or empty. Every
	 * value in ht must be a non-null table.
	 */
	public double getcontCounts(Hashtable ht, ArrayList Cont_list)
	{
		Enumeration allKeys = null;
		double contCount = 0;
		String	contName = "";

		if(Cont_list  != null && Cont_list.size() != 0 && ht != null && ht.size() != 0)
		{
			allKeys = ht.keys();
			while(allKeys.hasMoreElements())
			{
				String key = (String)allKeys.nextElement();
				Hashtable temp_tab = (Hashtable)ht.get(key);
				if(temp_tab.containsKey("Names"))
				{
					contName = (String)temp_tab.get("Names");
					for(int j = 0; j < Cont_list.size(); j++)
					{
						String Cntname = (String)Cont_list.get(j);
						if(Cntname.equalsIgnoreCase(contName))
						{
							contCount++;
						}
					}

				}

			}
		}
		return contCount;

	}

	/**
	 * Empties dd_tab only; dd_ImgCont and the CPU baseline are left as they are.
	 */
	public void freeTest()
	{
		dd_tab.clear();
	}

};
