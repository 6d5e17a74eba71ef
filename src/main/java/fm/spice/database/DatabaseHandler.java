/*
 * Keeps the app's notifications, a pincode lookup of state, district and mandal names, housie
 * games and the cells of their generated tickets in one local SQLite database opened through
 * SQLiteOpenHelper. onCreate builds the tables and fills the pincode table from SQL statements in
 * the "pincode.txt" asset, while onUpgrade drops every table and rebuilds it, so stored rows do
 * not survive a version change. Most public methods open the database, run one query or write, and
 * close the connection before returning. The list readers use SELECT * and read columns by
 * position, so they depend on the column order fixed in onCreate.
 */
package fm.spice.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import fm.spice.adaptermodel.clsHousieModel;
import fm.spice.adaptermodel.clsHousieTicketModel;
import fm.spice.adaptermodel.clsNotifyModel;
import fm.spice.adaptermodel.clsPincodeModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {
	/**
	 * Held so that insertPincode can open the pincode asset while onCreate runs.
	 */
	Context myContext;
	/**
	 * SQLiteOpenHelper calls onUpgrade when an installed database has a lower stored version, and
	 * onUpgrade here drops all data, so raising this number wipes notifications and housie rows on
	 * existing installs.
	 */
	private static final int DATABASE_VERSION = 5;
    private static final String DATABASE_NAME = "maNgoFM";
    /**
     * No CREATE statement in onCreate uses this name; onUpgrade only drops a table by this name if
     * one is present.
     */
    public static final String TABLE_STATION = "stations"; //Stations Table
    public static final String TABLE_NOTIFY = "notify"; //Notify Table
    public static final String TABLE_PINCODE = "pincode"; //Pincode Table
    public static final String TABLE_HOUSIE = "housie"; //Housie Table
    public static final String TABLE_HOUSIE_TICKET = "housie_ticket"; //Housie Ticket Table
    
    public static final String KEY_STATE_NAME = "state_name";
    public static final String KEY_DISTRICT_NAME = "district_name";
    public static final String KEY_MANDAL_NAME = "mandal_name";
    
    public static final String KEY_NOTIFY_TITLE = "notify_title";
    public static final String KEY_NOTIFY_DATE = "notify_date";
    public static final String KEY_NOTIFY_MSG = "notify_msg";
    public static final String KEY_NOTIFY_IMG = "notify_img";
    public static final String KEY_NOTIFY_EXTRA = "notify_extra";
    public static final String KEY_IS_READED = "isreaded";
    
    /**
     * KEY_ID, KEY_PINCODE_ID and KEY_HOUSIE_TICKET_ID all name the column "id"; each one is used
     * only with its own table.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_PINCODE_ID = "id";
    public static final String KEY_HOUSIE_ID = "HousieID";
    
    public static final String KEY_HOUSIE_TICKET_ID = "id";
    public static final String KEY_REF_HOUSIE_ID = "refHousieID";
    public static final String KEY_CELL_VALUE = "CellValue";
    public static final String KEY_IS_ANNOUNCED = "IsAnnounced";
    
    
    public static final String KEY_REF_STATION_ID = "refStationID";
    public static final String KEY_HOUSIE_TITLE = "HousieTitle";
    public static final String KEY_HOUSIE_DATE = "HousieDate";
    public static final String KEY_FROM_DATE = "From_Date";
    public static final String KEY_TO_DATE = "To_Date";
    public static final String KEY_HOUSIE_DESC = "HousieDesc";
    public static final String KEY_FROM_TIME = "From_Time";
    public static final String KEY_TO_TIME = "To_Time";
    public static final String KEY_HOUSIE_INS = "HousieIns";
    public static final String KEY_LOGO = "Logo";
    public static final String KEY_PLAYING_STATUS = "PlayingStatus";
    public static final String KEY_TICKET_GENERATED = "ticketGenerated";
    public static final String KEY_TICKET_NO = "ticketNo";
    
    /**
     * Same column name as KEY_REF_STATION_ID; the ticket table uses this constant and the housie
     * table uses the other.
     */
    public static final String KEY_REF_HOUSIE_STATION_ID = "refStationID";
    
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        myContext = context;
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// Columns are read back by index in this order: 0 id, 1 title, 2 date, 3 message, 4 image,
    	// 5 extra, 6 isreaded; GetNotifyList depends on it through SELECT *.
    	String TABLE_NOTIFICATION = "CREATE TABLE " + TABLE_NOTIFY + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"+ KEY_NOTIFY_TITLE + " TEXT, "+ KEY_NOTIFY_DATE + " TEXT,"+ KEY_NOTIFY_MSG + " TEXT," + 
                KEY_NOTIFY_IMG + " TEXT, "+ KEY_NOTIFY_EXTRA + " TEXT, "+ KEY_IS_READED + " TEXT )";
        db.execSQL(TABLE_NOTIFICATION);
        
        /*Create Pincode Information*/
        String TABLE_PINCODE_INFO = "CREATE TABLE " + TABLE_PINCODE + "("
                + KEY_PINCODE_ID + " INTEGER PRIMARY KEY,"+ KEY_STATE_NAME + " TEXT, "+ KEY_DISTRICT_NAME + " TEXT,"+ KEY_MANDAL_NAME + " TEXT)";
        // The pincode table is read by index as 0 id, 1 state, 2 district, 3 mandal in
        // getPincodeList.
        db.execSQL(TABLE_PINCODE_INFO);
        
        /*Create Housie Information*/
        String TABLE_HOUSIE_INFO = "CREATE TABLE " + TABLE_HOUSIE + "("
                + KEY_HOUSIE_ID + " INTEGER PRIMARY KEY,"+ KEY_REF_STATION_ID + " INTEGER, "+ KEY_HOUSIE_TITLE + " TEXT, "+
                KEY_HOUSIE_DESC + " TEXT,"+ KEY_HOUSIE_DATE + " INTEGER," + KEY_FROM_DATE + " INTEGER, "+ KEY_TO_DATE + " INTEGER, "+
                KEY_FROM_TIME + " INTEGER," + KEY_TO_TIME + " INTEGER," + KEY_HOUSIE_INS + " TEXT," + KEY_LOGO + " TEXT," +
                KEY_PLAYING_STATUS + " TEXT," + KEY_TICKET_GENERATED +  " TEXT, "+ KEY_TICKET_NO + " TEXT)";
        // getHousie and getHousieByID map this order by position, for example index 4 is
        // HousieDate, 11 PlayingStatus and 13 ticketNo; adding a column anywhere but the end would
        // shift every later index.
        db.execSQL(TABLE_HOUSIE_INFO);
        
        
        /*Create Housie Ticket Generated*/
        String TABLE_HOUSIE_TICKET_INFO = "CREATE TABLE " + TABLE_HOUSIE_TICKET + "("
                + KEY_HOUSIE_TICKET_ID + " INTEGER PRIMARY KEY,"+ KEY_REF_HOUSIE_ID + " INTEGER, "+ KEY_REF_HOUSIE_STATION_ID + " INTEGER, "+ KEY_CELL_VALUE + " TEXT, "+
                KEY_IS_ANNOUNCED + " INTEGER)";
        // Ticket rows are read as 0 id, 1 refHousieID, 2 refStationID, 3 CellValue, 4 IsAnnounced;
        // each row holds one cell of a ticket.
        db.execSQL(TABLE_HOUSIE_TICKET_INFO);
        
        //Insert all pincode based information
        insertPincode(db);
    }
 
    // Runs every non-empty line of the pincode asset as an SQL statement, stopping at the first empty line
    private void insertPincode(SQLiteDatabase db) {
		BufferedReader reader = null;
        try
        {
        	// If the asset is missing or unreadable, the IOException is caught below and the
        	// pincode table stays empty while the other tables still exist; a malformed statement
        	// makes execSQL throw an unchecked SQLException that is not caught and ends onCreate.
        	InputStream line = myContext.getAssets().open("pincode.txt");
            reader = new BufferedReader(new InputStreamReader(line));
            String mLine = "";
            
            // mLine starts as "" only so the loop is entered; the real exit is the break on end of
            // stream or on a blank line, so any statements after a blank line are never run.
            while (mLine != null)
            {
                mLine = reader.readLine();
                if (mLine == null || mLine.equals("")) break;
                // Each statement is written to the debug log before it runs, which can be long for
                // a large asset.
                Log.d("StackOverflow ---> ", mLine);
                db.execSQL(mLine);
            }              
        }
        catch (IOException e) {
            e.printStackTrace(); 
        }
        finally {
            // Closing the reader also closes the asset stream under it
            try {
                if (reader != null) reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
	}

	// Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Drop older table if existed
    	db.execSQL("DROP TABLE IF EXISTS " +TABLE_NOTIFY);
    	db.execSQL("DROP TABLE IF EXISTS " +TABLE_PINCODE);
    	// Every drop runs whatever oldVersion and newVersion are, and IF EXISTS keeps a table that
    	// was never created from raising an error; onCreate then rebuilds the tables and reloads
    	// the pincodes.
    	db.execSQL("DROP TABLE IF EXISTS " +TABLE_STATION);
        db.execSQL("DROP TABLE IF EXISTS " +TABLE_HOUSIE);
        db.execSQL("DROP TABLE IF EXISTS " +TABLE_HOUSIE_TICKET);
 
        // Create tables again
        onCreate(db);
    }
    
    /**
     * The id comes from the model and is not generated here, so the caller chooses the key.
     */
    public void AddNotify(clsNotifyModel notify) {
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        // In SQLite an INTEGER PRIMARY KEY column aliases the rowid, so inserting an id that
        // already exists fails instead of adding a row; SQLiteDatabase.insert reports this by
        // returning -1, which is ignored here.
        values.put(KEY_ID, notify.getId());
        values.put(KEY_NOTIFY_TITLE, notify.getNotify_title());
        values.put(KEY_NOTIFY_DATE, notify.getNotify_date());
        values.put(KEY_NOTIFY_MSG, notify.getNotify_msg());
        values.put(KEY_NOTIFY_IMG, notify.getNotify_img());
        values.put(KEY_NOTIFY_EXTRA, notify.getNotify_extra());
        values.put(KEY_IS_READED, notify.getIsReaded());
        
        // Inserting Row
        db.insert(TABLE_NOTIFY, null, values);
        db.close(); // Closing database connection
    }
    
    public clsNotifyModel GetNotify(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
    	// The arguments are table, columns, selection, selection arguments, groupBy, having,
    	// orderBy and limit; the id is bound as "?" and the explicit column list fixes indices 0
    	// to 6.
    	Cursor cursor = db.query(TABLE_NOTIFY, new String[] { KEY_ID, KEY_NOTIFY_TITLE, KEY_NOTIFY_DATE,KEY_NOTIFY_MSG, KEY_NOTIFY_IMG, KEY_NOTIFY_EXTRA, KEY_IS_READED }, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        // No row with that id gives null
        clsNotifyModel notify = null;
        // The id column holds an integer, so its text form parses back with Integer.parseInt.
        if (cursor.moveToFirst())
            notify = new clsNotifyModel(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),cursor.getString(5),cursor.getString(6));
        // return notify
        cursor.close();
        db.close(); // Closing database connection
        return notify;
    }
    
    /**
     * Builds one model per row, newest first: ids 3, 7 and 5 come back in the order 7, 5, 3.
     */
    public List<clsNotifyModel> GetNotifyList() {
        List<clsNotifyModel> notifyList = new ArrayList<clsNotifyModel>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NOTIFY + " Order By "+ KEY_ID + " desc";
 
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
            	clsNotifyModel notify = new clsNotifyModel();
                notify.setId(Integer.parseInt(cursor.getString(0)));
                notify.setNotify_title(cursor.getString(1));
                notify.setNotify_date(cursor.getString(2));
                notify.setNotify_msg(cursor.getString(3));
                notify.setNotify_img(cursor.getString(4));
                notify.setNotify_extra(cursor.getString(5));
                notify.setIsReaded(cursor.getString(6));
                // Adding notify to list
                notifyList.add(notify);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return notifyList;
    }
    
    public int getNotifyCount() {
        // Counts by loading every row into a cursor and asking its size, which gives 0 for an
        // empty table.
        String countQuery = "SELECT  * FROM " + TABLE_NOTIFY;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }   
    
    /**
     * Only date, message, image and read flag change; title and extra keep their stored values,
     * and the return is the number of rows changed, 0 when no row has that id.
     */
    public int UpdateNotify(clsNotifyModel notify) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NOTIFY_DATE, notify.getNotify_date());
        values.put(KEY_NOTIFY_MSG, notify.getNotify_msg());
        values.put(KEY_NOTIFY_IMG, notify.getNotify_img());
        values.put(KEY_IS_READED, notify.getIsReaded());
 
        int result = db.update(TABLE_NOTIFY, values, KEY_ID + " = ?",
                new String[]{String.valueOf(notify.getId())});
        db.close();
        return result;
    }   
    
    /**
     * Only the model's id is used to pick the row to remove.
     */
    public void DeleteNotify(clsNotifyModel notify) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NOTIFY, KEY_ID + " = ?",
                new String[]{String.valueOf(notify.getId())});
        db.close();
    }   
    
    /**
     * Sets the read flag to the literal text 'Yes' for one id.
     */
    public void UpdateReadNotification(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Update notify set isreaded='Yes' Where id = " + String.valueOf(id));
        db.close();
    }     
    
    /**
     * Returns false when opening the database or running the statement throws; execSQL runs a
     * single statement and returns no rows, so it suits writes and schema changes, not queries.
     */
    public boolean executeSQL(String query) {
        try {
        	SQLiteDatabase db = this.getWritableDatabase();
        	db.execSQL(query);
        	db.close(); // Closing database connection
        }
        catch (Exception e) {
		 e.printStackTrace();
		 return false;
		}
        return true;
    }       
    
    public List<clsPincodeModel> getPincodeList() {
        List<clsPincodeModel> pincodeList = new ArrayList<clsPincodeModel>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PINCODE + " Order By "+ KEY_STATE_NAME + ", " + KEY_MANDAL_NAME + " asc";
 
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
            	clsPincodeModel pincode = new clsPincodeModel();
                pincode.setId(Integer.parseInt(cursor.getString(0)));
                pincode.setState_name(cursor.getString(1));
                pincode.setDistrinct_name(cursor.getString(2));
                pincode.setMandal_name(cursor.getString(3));
                // Adding pincode to list
                pincodeList.add(pincode);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return pincodeList;
    }    
    
    /**
     * The placeholder "< Select State >" is always entry 0 and real states start at index 1, so an
     * empty pincode table yields a list of size 1.
     */
    public ArrayList<String> getState() {
    	SQLiteDatabase db = this.getReadableDatabase();
    	String selectQuery = "SELECT distinct state_name FROM "+ TABLE_PINCODE + " Order By "+ KEY_STATE_NAME + " asc";
    	Cursor c = db.rawQuery(selectQuery, null);
    	
    	ArrayList<String> states = new ArrayList<String>();
    	states.add("< Select State >");
    	if (c.moveToFirst()) {
    		do {
    			states.add(c.getString(0));
    		}while (c.moveToNext());
    	}
    	c.close();
    	db.close();
    	return states;
}  
    
    public ArrayList<String> getDistrict(String statename) {
    	// String.valueOf on a null name gives the text "null", which only matches a state stored
    	// under that exact text; the first entry is again a placeholder.
    	String selectQuery = "SELECT distinct district_name FROM "+ TABLE_PINCODE + " Where " + KEY_STATE_NAME + "=? Order By "+ KEY_DISTRICT_NAME + " asc";
    	SQLiteDatabase db = this.getReadableDatabase();
    	Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(statename)});
    	
    	ArrayList<String> districts = new ArrayList<String>();
    	districts.add("< Select District >");
    	if (c.moveToFirst()) {
    		do {
    			districts.add(c.getString(0));
    		}while (c.moveToNext());
    	}
    	c.close();
    	db.close();
    	return districts;
}  
    
    public ArrayList<String> getMandal(String districtname) {
    	// Distinct mandal names for one district, sorted ascending, after the "< Select Mandal >"
    	// placeholder at index 0.
    	String selectQuery = "SELECT distinct mandal_name FROM "+ TABLE_PINCODE + " Where " + KEY_DISTRICT_NAME + "=? Order By "+ KEY_MANDAL_NAME + " asc";
    	SQLiteDatabase db = this.getReadableDatabase();
    	Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(districtname)});
    	
    	ArrayList<String> mandals = new ArrayList<String>();
    	mandals.add("< Select Mandal >");
    	if (c.moveToFirst()) {
    		do {
    			mandals.add(c.getString(0));
    		}while (c.moveToNext());
    	}
    	c.close();
    	db.close();
    	return mandals;
}  
    
    /**
     * All fourteen columns, including HousieID, come from the model; a HousieID that already
     * exists makes the insert fail as with AddNotify.
     */
    public void AddHousie(clsHousieModel housie) {
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_HOUSIE_ID, housie.getHousieID());
        values.put(KEY_REF_STATION_ID, housie.getRefStationID());
        values.put(KEY_HOUSIE_TITLE, housie.getHousieTitle());
        values.put(KEY_HOUSIE_DESC, housie.getHousieDesc());
        values.put(KEY_HOUSIE_DATE, housie.getHousieDate());
        values.put(KEY_FROM_DATE, housie.getFrom_Date());
        values.put(KEY_TO_DATE, housie.getTo_Date());
        values.put(KEY_FROM_TIME, housie.getFrom_Time());
        values.put(KEY_TO_TIME, housie.getTo_Time());
        values.put(KEY_HOUSIE_INS, housie.getHousieIns());
        values.put(KEY_LOGO, housie.getLogo());
        values.put(KEY_PLAYING_STATUS, housie.getPlayingStatus());
        values.put(KEY_TICKET_GENERATED, housie.getTicketGenerated());
        values.put(KEY_TICKET_NO, housie.getTicketNo());
        
       
        // Inserting Row
        db.insert(TABLE_HOUSIE, null, values);
        db.close(); // Closing database connection
    }
    
    /**
     * mode must be non-null. Any value other than "REQUEST_TICKET" leaves the stored ticket number
     * unchanged.
     */
    public int UpdateHousie(String mode, clsHousieModel housie) {
        // HousieID is not among the changed values; it only selects the row through the WHERE
        // clause, and the return is the number of rows changed.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
         
        values.put(KEY_REF_STATION_ID, housie.getRefStationID());
        values.put(KEY_HOUSIE_TITLE, housie.getHousieTitle());
        values.put(KEY_HOUSIE_DESC, housie.getHousieDesc());
        values.put(KEY_HOUSIE_DATE, housie.getHousieDate());
        values.put(KEY_FROM_DATE, housie.getFrom_Date());
        values.put(KEY_TO_DATE, housie.getTo_Date());
        values.put(KEY_FROM_TIME, housie.getFrom_Time());
        values.put(KEY_TO_TIME, housie.getTo_Time());
        values.put(KEY_HOUSIE_INS, housie.getHousieIns());
        values.put(KEY_LOGO, housie.getLogo());
        values.put(KEY_PLAYING_STATUS, housie.getPlayingStatus());
        values.put(KEY_TICKET_GENERATED, housie.getTicketGenerated());
        // The ticket number is only overwritten when a ticket was requested
        if (mode.equals("REQUEST_TICKET"))
        	values.put(KEY_TICKET_NO, housie.getTicketNo());
        
        int result = db.update(TABLE_HOUSIE, values, KEY_HOUSIE_ID + " = ?",
                new String[]{String.valueOf(housie.getHousieID())});
        db.close();
        return result;
    }      
    
    /**
     * HousieID is the primary key, so the count is 0 when the game is not stored and 1 when it is.
     */
    public int checkHousie(clsHousieModel housie) {
        String countQuery = "SELECT  * FROM " + TABLE_HOUSIE + " WHERE "+ KEY_HOUSIE_ID + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(housie.getHousieID())});
        int result = cursor.getCount();
        cursor.close();
        db.close();
        return result;
    }   
    
    public void DeleteHousie(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Ticket cells are deleted first with no status check, so for a game not marked
        // 'Completed' its cells are removed while its housie row stays.
        db.delete(TABLE_HOUSIE_TICKET, KEY_REF_HOUSIE_ID + " = ?",
                new String[]{String.valueOf(id)});
        // The housie row is removed only when its PlayingStatus is exactly the text 'Completed'.
        db.delete(TABLE_HOUSIE, KEY_HOUSIE_ID + " = ? and " + KEY_PLAYING_STATUS + " = 'Completed' ",
                new String[]{String.valueOf(id)});
        db.close();
        
    }
    
    /**
     * Returns the games of one station ordered by HousieDate ascending, or an empty list when the
     * station has none.
     */
    public List<clsHousieModel> getHousie(String stationid) {
        List<clsHousieModel> housieList = new ArrayList<clsHousieModel>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_HOUSIE + " Where "+KEY_REF_STATION_ID+" = ? Order By "+ KEY_HOUSIE_DATE + " asc";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(stationid)});
        if (cursor.moveToFirst()) {
            do {
            	clsHousieModel housie = new clsHousieModel();
            	// Every column is passed on as text, including the INTEGER date and time columns.
            	housie.setHousieID(cursor.getString(0));
            	housie.setRefStationID(cursor.getString(1));
            	housie.setHousieTitle(cursor.getString(2));
            	housie.setHousieDesc(cursor.getString(3));
            	housie.setHousieDate(cursor.getString(4));
            	housie.setFrom_Date(cursor.getString(5));
            	housie.setTo_Date(cursor.getString(6));
            	housie.setFrom_Time(cursor.getString(7));
            	housie.setTo_Time(cursor.getString(8));
            	housie.setHousieIns(cursor.getString(9));
            	housie.setLogo(cursor.getString(10));
            	housie.setPlayingStatus(cursor.getString(11));
            	housie.setTicketGenerated(cursor.getString(12));
            	housie.setTicketNo(cursor.getString(13));
                // Adding housie to list
            	housieList.add(housie);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return housieList;
    }    
    
    /**
     * Never returns null: when no row matches, the result is a model built with its default
     * constructor and no setters applied.
     */
    public clsHousieModel getHousieByID(String housieid) {
    	String selectQuery = "SELECT  * FROM " + TABLE_HOUSIE + " Where "+KEY_HOUSIE_ID+" = ? Order By "+ KEY_HOUSIE_DATE + " asc";
    	SQLiteDatabase db = this.getReadableDatabase();
    	Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(housieid)});
    	clsHousieModel housie = new clsHousieModel();
    	// The primary key allows at most one match, so the loop body runs at most once and fills
    	// the single model.
    	if (cursor.moveToFirst()) {
    		do {
    			housie.setHousieID(cursor.getString(0));
    			housie.setRefStationID(cursor.getString(1));
    			housie.setHousieTitle(cursor.getString(2));
    			housie.setHousieDesc(cursor.getString(3));
    			housie.setHousieDate(cursor.getString(4));
    			housie.setFrom_Date(cursor.getString(5));
    			housie.setTo_Date(cursor.getString(6));
    			housie.setFrom_Time(cursor.getString(7));
    			housie.setTo_Time(cursor.getString(8));
    			housie.setHousieIns(cursor.getString(9));
    			housie.setLogo(cursor.getString(10));
    			housie.setPlayingStatus(cursor.getString(11));
    			housie.setTicketGenerated(cursor.getString(12));
    			housie.setTicketNo(cursor.getString(13));
    		} while (cursor.moveToNext());
    	}
    	cursor.close();
    	db.close();
    	return housie;
    }      
    
    /**
     * One call stores one cell, so a full ticket takes one call per cell, each with its own unique
     * id.
     */
    public void AddHousieTicket(clsHousieTicketModel ticket) {
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_HOUSIE_TICKET_ID, ticket.getId());
        values.put(KEY_REF_HOUSIE_ID, ticket.getRefHousieID());
        values.put(KEY_REF_HOUSIE_STATION_ID, ticket.getRefStationID());
        values.put(KEY_CELL_VALUE, ticket.getCellValue());
        values.put(KEY_IS_ANNOUNCED, ticket.getIsAnnounced());
        // Inserting Row
        db.insert(TABLE_HOUSIE_TICKET, null, values);
        db.close(); // Closing database connection
    }
    
    /**
     * Only IsAnnounced changes, keyed by the cell's id; the return is the number of rows changed,
     * 0 when the id is unknown.
     */
    public int UpdateHousieTicketValue(clsHousieTicketModel ticket) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_IS_ANNOUNCED, ticket.getIsAnnounced());
        int result = db.update(TABLE_HOUSIE_TICKET, values, KEY_HOUSIE_TICKET_ID + " = ?",
                new String[]{String.valueOf(ticket.getId())});
        db.close();
        return result;
    }   
    
    public List<clsHousieTicketModel> getHousieTicketData(int housieid) {
        List<clsHousieTicketModel> housieTicketList = new ArrayList<clsHousieTicketModel>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_HOUSIE_TICKET + " Where "+KEY_REF_HOUSIE_ID+" = "+String.valueOf(housieid) + " Order By "+ KEY_HOUSIE_TICKET_ID + " asc";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
            	clsHousieTicketModel ticket = new clsHousieTicketModel();
            	// Each id, reference and IsAnnounced value is parsed with Integer.parseInt, so all
            	// four must hold integers; a NULL in any of them makes getString return null and
            	// parseInt throw.
            	ticket.setId(Integer.parseInt(cursor.getString(0)));
            	ticket.setRefHousieID(Integer.parseInt(cursor.getString(1)));
            	ticket.setRefStationID(Integer.parseInt(cursor.getString(2)));
            	ticket.setCellValue(cursor.getString(3));
            	ticket.setIsAnnounced(Integer.parseInt(cursor.getString(4)));
                // Adding ticket cell to list
            	housieTicketList.add(ticket);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return housieTicketList;
    }    
    
    
    // Runs "select <function>(<column>) from <table> [where <conditions>]"; returns 0 when the query fails or yields no row
    public int aggregateFunction(String aggregateFunction, String tableName, String columnName, String conditions) {
        // Stays 0 when the query cannot run or returns no row.
        int result = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        // For example ("count", "housie_ticket", "id", "refHousieID = 3") builds " select
        // count(id) from housie_ticket where refHousieID = 3".
        String selectQuery = " select " + aggregateFunction + "(" + columnName 
                + ") from " + tableName;

        // A null or empty conditions string leaves the query with no where clause, so the
        // aggregate covers the whole table.
        if (conditions != null && conditions.length() > 0) {
            selectQuery += " where " + conditions;
        }
        Cursor cursor = null;
        // An exception from rawQuery is swallowed and leaves cursor null, so the method returns 0
        // instead of throwing.
        try {
            cursor = db.rawQuery(selectQuery, null);
        } catch (Exception ex) {
        }
        if (cursor != null && cursor.moveToFirst()) {
            // Only the first column of the first row is read, which is the single aggregate value.
            result = cursor.getInt(0);
            cursor.close();
        }
        return result;
    }    
}
