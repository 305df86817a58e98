package unnamed;

/* This class reuses the ProcessorInfo_cf test for discovery and configuration */

public class UdProcessorInfo_cf extends ProcessorInfo_cf {
/**
 * Arguments pass unchanged to ProcessorInfo_cf, which does all the work.
 */
public UdProcessorInfo_cf(String args[]) { super(args); }
}
