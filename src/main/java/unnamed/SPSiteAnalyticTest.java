package unnamed;

public class SPSiteAnalyticTest {
}
