package unnamed;

public class AsAbapUsrLgnJco2Test {
}
