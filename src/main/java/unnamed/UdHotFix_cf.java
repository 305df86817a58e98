package unnamed;

/* This class reuses the HotFix_cf test for discovery and configuration */

public class UdHotFix_cf extends HotFix_cf
{
        /**
         * Arguments pass unchanged to HotFix_cf, which does all the work.
         */
        public UdHotFix_cf(String args[]) { super(args); }
}
