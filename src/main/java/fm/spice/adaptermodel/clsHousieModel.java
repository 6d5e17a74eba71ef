/*
 * Holds one housie entry as plain strings plus its list of ticket cells, with a getter and setter
 * for each field and no logic of its own. It is filled either field by field through the
 * no-argument constructor and setters, or mostly at once through the twelve-argument constructor.
 * clsStationModel keeps a list of these, so a station holds housies and each housie holds its
 * clsHousieTicketModel cells.
 */
package fm.spice.adaptermodel;

import java.util.List;

public class clsHousieModel {

    /**
     * Every field, ids and dates included, is a String, so values are stored exactly as given,
     * with no parsing or format check.
     */
    private String HousieID;
    private String refStationID;
    private String HousieTitle;
    private String HousieDesc;
    private String HousieDate;
    private String From_Date;
    private String To_Date;
    private String From_Time;
    private String To_Time;
    private String HousieIns;
    private String Logo;
    private String PlayingStatus;
    private String ticketGenerated;
    /**
     * Read and written only through getTicketNo and setTicketNo, not through accessors named after
     * the field.
     */
    private String uniqueCode;

    public clsHousieModel() {
    }

    /**
     * Declared after the constructor but still an instance field; it stays null unless passed to
     * the full constructor or set through setTicketModelList.
     */
    private List<clsHousieTicketModel> ticketModelList;

    /**
     * Leaves To_Time, ticketGenerated and uniqueCode null, so set them through their setters.
     * to_Date comes after playingStatus in the parameter list, not next to from_Date, so
     * positional calls must follow this order.
     */
    public clsHousieModel(String housieID, String refStationID, String housieTitle, String housieDesc, String housieDate, String from_Date, String from_Time, String housieIns, String logo, String playingStatus, String to_Date, List<clsHousieTicketModel> ticketModelList) {
        HousieID = housieID;
        this.refStationID = refStationID;
        HousieTitle = housieTitle;
        HousieDesc = housieDesc;
        HousieDate = housieDate;
        From_Date = from_Date;
        From_Time = from_Time;
        HousieIns = housieIns;
        Logo = logo;
        PlayingStatus = playingStatus;
        To_Date = to_Date;
        // Stores the caller's list reference itself, so later changes to that list show up through
        // getTicketModelList.
        this.ticketModelList = ticketModelList;
    }

    public String getHousieID() {
        return HousieID;
    }

    public void setHousieID(String housieID) {
        HousieID = housieID;
    }

    public String getRefStationID() {
        return refStationID;
    }

    public void setRefStationID(String refStationID) {
        this.refStationID = refStationID;
    }

    public String getHousieTitle() {
        return HousieTitle;
    }

    public void setHousieTitle(String housieTitle) {
        HousieTitle = housieTitle;
    }

    public String getHousieDesc() {
        return HousieDesc;
    }

    public void setHousieDesc(String housieDesc) {
        HousieDesc = housieDesc;
    }

    public String getHousieDate() {
        return HousieDate;
    }

    public void setHousieDate(String housieDate) {
        HousieDate = housieDate;
    }

    public String getFrom_Date() {
        return From_Date;
    }

    public void setFrom_Date(String from_Date) {
        From_Date = from_Date;
    }

    public String getTo_Date() {
        return To_Date;
    }

    public void setTo_Date(String to_Date) {
        To_Date = to_Date;
    }

    public String getFrom_Time() {
        return From_Time;
    }

    public void setFrom_Time(String from_Time) {
        From_Time = from_Time;
    }

    public String getTo_Time() {
        return To_Time;
    }

    public void setTo_Time(String to_Time) {
        To_Time = to_Time;
    }

    public String getHousieIns() {
        return HousieIns;
    }

    public void setHousieIns(String housieIns) {
        HousieIns = housieIns;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getPlayingStatus() {
        return PlayingStatus;
    }

    public void setPlayingStatus(String playingStatus) {
        PlayingStatus = playingStatus;
    }

    public String getTicketGenerated() {
        return ticketGenerated;
    }

    public void setTicketGenerated(String ticketGenerated) {
        this.ticketGenerated = ticketGenerated;
    }

    /**
     * Returns uniqueCode; no field is named after the ticket number.
     */
    public String getTicketNo() {
        return uniqueCode;
    }

    public void setTicketNo(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    public List<clsHousieTicketModel> getTicketModelList() {
        return ticketModelList;
    }

    public void setTicketModelList(List<clsHousieTicketModel> ticketModelList) {
        this.ticketModelList = ticketModelList;
    }
}
