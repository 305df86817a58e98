package unnamed;

public class SunOneAppServerBaseTest {
}
