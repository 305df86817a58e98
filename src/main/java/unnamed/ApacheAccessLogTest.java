package unnamed;

public class ApacheAccessLogTest {
}
