package unnamed;

public class WebAdapterTester {
}
