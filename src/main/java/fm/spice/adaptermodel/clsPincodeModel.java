/*
 * Holds one location record, an integer id with state, district and mandal names as Strings,
 * through plain getters and setters.
 */
package fm.spice.adaptermodel;

public class clsPincodeModel {
    private int id;
    private String state_name;
    /**
     * The field and its accessors are spelled distrinct_name, so any code that maps by name must
     * use that spelling.
     */
    private String distrinct_name;
    private String mandal_name;

    public clsPincodeModel() {
    }

    /**
     * Sets all four fields; with the no-argument constructor, id stays 0 and the names stay null.
     */
    public clsPincodeModel(int id, String state_name, String distrinct_name, String mandal_name) {
        this.id = id;
        this.state_name = state_name;
        this.distrinct_name = distrinct_name;
        this.mandal_name = mandal_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getDistrinct_name() {
        return distrinct_name;
    }

    public void setDistrinct_name(String distrinct_name) {
        this.distrinct_name = distrinct_name;
    }

    public String getMandal_name() {
        return mandal_name;
    }

    public void setMandal_name(String mandal_name) {
        this.mandal_name = mandal_name;
    }
}
