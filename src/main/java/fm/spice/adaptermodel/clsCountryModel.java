package fm.spice.adaptermodel;

/**
 * One entry of the country list: the dialling code without "+" and the display name, e.g. "91"
 * and "India (+91)".
 */
public class clsCountryModel {
    private String code;
    private String countryName;

    public clsCountryModel(String code, String countryName) {
        this.code = code;
        this.countryName = countryName;
    }

    public String getCode() {
        return code;
    }

    public String getCountryName() {
        return countryName;
    }
}
