package unnamed;

/* This class reuses the PageFile_cf test for discovery and configuration */

public class UdPageFile_cf extends PageFile_cf {
/**
 * Arguments pass unchanged to PageFile_cf, which does all the work.
 */
public UdPageFile_cf(String args[]) { super(args); }

}
