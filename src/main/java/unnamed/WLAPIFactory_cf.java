package unnamed;

public class WLAPIFactory_cf {
}
