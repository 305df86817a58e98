package unnamed;

public class WebServiceTest {
}
