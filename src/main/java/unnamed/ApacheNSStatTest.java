package unnamed;

public class ApacheNSStatTest {
}
