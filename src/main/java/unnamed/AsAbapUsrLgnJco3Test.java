package unnamed;

public class AsAbapUsrLgnJco3Test {
}
