package unnamed;

public class IIBStatisticsAccountingBase {
}
