package fm.spice.adaptermodel;

import java.util.List;

/**
 * Holds one station: its id, name, tag line, image, three URLs, a housie contact number and OrdNo,
 * all as Strings, plus three nested lists of clsRJModel, clsShowModel and clsHousieModel entries.
 * It is the top of a tree in which each clsHousieModel in turn holds its clsHousieTicketModel
 * cells. Apart from its two constructors, it has only getters and setters.
 */
public class clsStationModel {

    private String StationID;
    private String StationName;
    private String StationTagLine;
    private String StationImage;
    private String url_a;
    private String url_b;
    private String url_c;
    private String HousieContactNo;
    /**
     * Kept as a String, so ordering by it as text puts "10" before "9" unless it is converted to a
     * number first.
     */
    private String OrdNo;

    public clsStationModel() {
    }

    /**
     * Sets all twelve fields in one call; the parameter rjModelList is stored in the field rjList,
     * and each list is kept by reference, not copied.
     */
    public clsStationModel(String stationID, String stationName, String stationTagLine, String stationImage, String url_a, String url_b, String url_c, String housieContactNo, String ordNo, List<clsRJModel> rjModelList, List<clsShowModel> showList, List<clsHousieModel> housieList) {
        StationID = stationID;
        StationName = stationName;
        StationTagLine = stationTagLine;
        StationImage = stationImage;
        this.url_a = url_a;
        this.url_b = url_b;
        this.url_c = url_c;
        HousieContactNo = housieContactNo;
        OrdNo = ordNo;
        this.rjList = rjModelList;
        this.showList = showList;
        this.housieList = housieList;
    }

    /**
     * The three list fields are declared after the constructor yet are still instance fields, null
     * until passed in or set.
     */
    private List<clsRJModel> rjList;

    private List<clsShowModel> showList;

    private List<clsHousieModel> housieList;

    public String getStationID() {
        return StationID;
    }

    public void setStationID(String stationID) {
        StationID = stationID;
    }

    public String getStationName() {
        return StationName;
    }

    public void setStationName(String stationName) {
        StationName = stationName;
    }

    public String getStationTagLine() {
        return StationTagLine;
    }

    public void setStationTagLine(String stationTagLine) {
        StationTagLine = stationTagLine;
    }

    public String getStationImage() {
        return StationImage;
    }

    public void setStationImage(String stationImage) {
        StationImage = stationImage;
    }

    public String getUrl_a() {
        return url_a;
    }

    public void setUrl_a(String url_a) {
        this.url_a = url_a;
    }

    public String getUrl_b() {
        return url_b;
    }

    public void setUrl_b(String url_b) {
        this.url_b = url_b;
    }

    public String getUrl_c() {
        return url_c;
    }

    public void setUrl_c(String url_c) {
        this.url_c = url_c;
    }

    public String getHousieContactNo() {
        return HousieContactNo;
    }

    public void setHousieContactNo(String housieContactNo) {
        HousieContactNo = housieContactNo;
    }

    public String getOrdNo() {
        return OrdNo;
    }

    public void setOrdNo(String ordNo) {
        OrdNo = ordNo;
    }

    /**
     * Accessor names differ from field names: getRjModelList and setRjModelList use rjList, and
     * getShowsList and setShowsList use showList.
     */
    public List<clsRJModel> getRjModelList() {
        return rjList;
    }

    public void setRjModelList(List<clsRJModel> rjList) {
        this.rjList = rjList;
    }

    public List<clsShowModel> getShowsList() {
        return showList;
    }

    public void setShowsList(List<clsShowModel> showList) {
        this.showList = showList;
    }

    public List<clsHousieModel> getHousieList() {
        return housieList;
    }

    public void setHousieList(List<clsHousieModel> housieList) {
        this.housieList = housieList;
    }
}
