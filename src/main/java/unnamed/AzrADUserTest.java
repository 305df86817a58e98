package unnamed;

public class AzrADUserTest {
}
