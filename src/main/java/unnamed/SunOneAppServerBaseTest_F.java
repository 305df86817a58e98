package unnamed;

public class SunOneAppServerBaseTest_F {
}
