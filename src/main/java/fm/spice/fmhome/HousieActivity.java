/*
 * Shows one housie game's ticket on screen and lets the player mark its numbers. initData loads
 * the game from the local database by the id passed in the intent, and either offers a ticket
 * request or draws the stored ticket through refreshTicket. A ticket request goes through
 * getTicket, which calls the server, rewrites the game's local ticket rows and redraws the grid.
 * Each tap on a grid cell flips that cell's announced flag in the database. While the game is
 * pending, reverseCounter counts down to its start time and then saves it as on going.
 */
package fm.spice.fmhome;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedTreeMap;
import com.squareup.picasso.Picasso;

import fm.spice.R;
import fm.spice.Utility;
import fm.spice.adaptermodel.clsHousieModel;
import fm.spice.adaptermodel.clsHousieTicketModel;
import fm.spice.apicall.APIClient;
import fm.spice.apicall.APInterface;
import fm.spice.database.DatabaseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HousieActivity extends AppCompatActivity {
    /**
     * Game row loaded in initData; every later step reads and updates this same instance, so it
     * must be set before any listener fires.
     */
    clsHousieModel housieModel;
    Toolbar toolbar;
    ImageView imgLogo;
    TextView txtInstruction, txtTicketNo, tvTitle, tvDateTime, tvDesc;
    RelativeLayout rlHousie, loadingPanel;
    FloatingActionButton fabCall;
    Button btnRequestTicket;
    Utility objUtility;
    LinearLayout llRequestTicket, llStartHousie;

    /**
     * Twenty-seven cells of the three-by-nine ticket grid, named by row and then column.
     */
    TextView txtCal11, txtCal12, txtCal13, txtCal14, txtCal15, txtCal16, txtCal17, txtCal18, txtCal19,
            txtCal21, txtCal22, txtCal23, txtCal24, txtCal25, txtCal26, txtCal27, txtCal28, txtCal29,
            txtCal31, txtCal32, txtCal33, txtCal34, txtCal35, txtCal36, txtCal37, txtCal38, txtCal39;
    /**
     * Same cells in row-major order (row 1 columns 1 to 9, then row 2, then row 3), so index i
     * here pairs with position i in housieTicketModelList.
     */
    TextView numberArr[];

    /**
     * Ticket rows for this game as last read from the database by refreshTicket; cell listeners
     * index into it by grid position.
     */
    List<clsHousieTicketModel> housieTicketModelList;

    int seconds = 0;
    int minutes = 0;

    /**
     * Kept as a string because it is passed straight to the API; it stays "0" when the intent
     * carries no HousieID extra.
     */
    String housieID = "0";
    /**
     * Set once the countdown has been started, so repeated refreshTicket calls on the same screen
     * do not start a second timer.
     */
    boolean isCounterStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be inflated before initControl looks them up.
        setContentView(R.layout.activity_housie);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The order matters: initMethod attaches listeners to numberArr, which initControl builds,
        // and initData fills views that both of them depend on.
        initControl();

        initMethod();

        initData();
    }

    // Counts down from now to the housie start time, then marks the housie as on going
    private void reverseCounter() {
        try {
            // The call button stays hidden for the whole countdown and returns only when the game
            // starts.
            fabCall.setVisibility(View.GONE);

            final Calendar calendar = Calendar.getInstance();
            final Date currentDate = calendar.getTime();

            // Start date and time are joined into one string such as "2020-05-10 18:30:00" to
            // match this pattern.
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // If parsing fails the target falls back to the current moment, so the countdown spans
            // the gap between two equal instants.
            Date fixedDate = currentDate;
            try {
                fixedDate = format.parse(housieModel.getHousieDate() + " " + housieModel.getFrom_Time());
            } catch (ParseException e) {
            }

            // Remaining time in milliseconds, passed to the timer as its total length with one
            // tick per second.
            final long millis = Utility.DateDifference(calendar.getTime(), fixedDate);

            new CountDownTimer(millis, 1000) {

                // Splits the remaining time into hours, leftover minutes and leftover seconds; for
                // 3,723,000 ms that is 1 hour, 62 - 60 = 2 minutes and 3723 - 3720 = 3 seconds,
                // shown as "01:02:03".
                public void onTick(long millisUntilFinished) {
                    txtTicketNo.setText("COUNTDOWN : " + String.format(COUNTER_FORMAT,
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                // At zero the label switches back to the ticket number and the game's status is
                // saved as "On Going", so the next screen load no longer matches "Pending" and
                // starts no timer.
                public void onFinish() {
                    txtTicketNo.setText("Ticket No : " + housieModel.getTicketNo());

                    DatabaseHandler DB = new DatabaseHandler(HousieActivity.this);
                    housieModel.setPlayingStatus("On Going");
                    DB.UpdateHousie("HOUSIE_DETAIL", housieModel);
                    DB.close();

                    fabCall.setVisibility(View.VISIBLE);
                }
            }.start();
        } catch (Exception ex) {
            // Any failure while setting up the timer leaves the plain ticket number on screen and
            // starts no countdown.
            txtTicketNo.setText("Ticket No : " + housieModel.getTicketNo());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key; the item is still passed on to the
        // superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Two-digit hours, minutes and seconds separated by colons; hours above 99 print with more
     * digits.
     */
    private static final String COUNTER_FORMAT = "%02d:%02d:%02d";

    /**
     * Looks up every view once and builds numberArr; it must run before initMethod, which loops
     * over that array.
     */
    private void initControl() {
        imgLogo = findViewById(R.id.imgLogo);
        txtInstruction = findViewById(R.id.txtInstruction);
        txtTicketNo = findViewById(R.id.txtTicketNo);
        tvTitle = findViewById(R.id.tvTitle);
        tvDateTime = findViewById(R.id.tvDateTime);
        tvDesc = findViewById(R.id.tvDesc);
        rlHousie = findViewById(R.id.rlHousie);
        loadingPanel = findViewById(R.id.loadingPanel);
        fabCall = findViewById(R.id.fabCall);
        btnRequestTicket = findViewById(R.id.btnRequestTicket);
        // Utility instance used later to read the stored mobile number from shared preferences.
        objUtility = new Utility(this);
        llRequestTicket = findViewById(R.id.llRequestTicket);
        llStartHousie = findViewById(R.id.llStartHousie);

        txtCal11 = findViewById(R.id.txtCal11);
        txtCal12 = findViewById(R.id.txtCal12);
        txtCal13 = findViewById(R.id.txtCal13);
        txtCal14 = findViewById(R.id.txtCal14);
        txtCal15 = findViewById(R.id.txtCal15);
        txtCal16 = findViewById(R.id.txtCal16);
        txtCal17 = findViewById(R.id.txtCal17);
        txtCal18 = findViewById(R.id.txtCal18);
        txtCal19 = findViewById(R.id.txtCal19);

        txtCal21 = findViewById(R.id.txtCal21);
        txtCal22 = findViewById(R.id.txtCal22);
        txtCal23 = findViewById(R.id.txtCal23);
        txtCal24 = findViewById(R.id.txtCal24);
        txtCal25 = findViewById(R.id.txtCal25);
        txtCal26 = findViewById(R.id.txtCal26);
        txtCal27 = findViewById(R.id.txtCal27);
        txtCal28 = findViewById(R.id.txtCal28);
        txtCal29 = findViewById(R.id.txtCal29);

        txtCal31 = findViewById(R.id.txtCal31);
        txtCal32 = findViewById(R.id.txtCal32);
        txtCal33 = findViewById(R.id.txtCal33);
        txtCal34 = findViewById(R.id.txtCal34);
        txtCal35 = findViewById(R.id.txtCal35);
        txtCal36 = findViewById(R.id.txtCal36);
        txtCal37 = findViewById(R.id.txtCal37);
        txtCal38 = findViewById(R.id.txtCal38);
        txtCal39 = findViewById(R.id.txtCal39);

        // This order defines how database ticket rows map to cells; it must match the order in
        // which getTicket inserts the rows.
        numberArr = new TextView[]{txtCal11, txtCal12, txtCal13, txtCal14, txtCal15, txtCal16, txtCal17, txtCal18, txtCal19, txtCal21, txtCal22, txtCal23, txtCal24, txtCal25, txtCal26, txtCal27, txtCal28, txtCal29, txtCal31, txtCal32, txtCal33, txtCal34, txtCal35, txtCal36, txtCal37, txtCal38, txtCal39};
    }

    /**
     * Wires the ticket request button, the call button and a tap handler for each of the 27 grid
     * cells.
     */
    private void initMethod() {
        btnRequestTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateTicket();
            }
        });
        fabCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialer only when HomeActivity holds both a selected station and a
                // station model with a non-blank contact number; otherwise a toast explains why
                // and nothing is dialed.
                try {
                    if (HomeActivity.selectedStation == null || HomeActivity.stationModel == null) {
                        Toast.makeText(HousieActivity.this, "We are enable to connect to server, Plz try again by restart your app..!", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (HomeActivity.selectedStation != null && (HomeActivity.stationModel.getHousieContactNo() == null || HomeActivity.stationModel.getHousieContactNo().trim().equals(""))) {
                        Toast.makeText(HousieActivity.this, "Please visit SpiceFM website for contact us!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String uri = "tel:" + HomeActivity.stationModel.getHousieContactNo().trim();

                    // ACTION_DIAL only fills the number into the phone's dialer and leaves placing
                    // the call to the user, so no call permission is needed.
                    Intent i = new Intent(Intent.ACTION_DIAL);
                    i.setData(Uri.parse(uri));

                    startActivity(i);
                } catch (Exception ignored) {
                }
            }
        });

        // finalI captures the loop index so each listener keeps its own grid position.
        for (int i = 0; i < numberArr.length; i++) {
            final int finalI = i;
            numberArr[finalI].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks are frozen once the game is completed.
                    if (housieModel.getPlayingStatus().equals("Completed")) {
                        Toast.makeText(HousieActivity.this, "Housie completed! You can not update now..!", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Blank cells are empty squares on the ticket and ignore taps.
                    if (!housieTicketModelList.get(finalI).getCellValue().trim().equals("")) {
                        // Clearing a mark asks for confirmation first, while setting a mark
                        // happens at once.
                        if (housieTicketModelList.get(finalI).getIsAnnounced() == 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(HousieActivity.this);
                            builder.setTitle("Housie")
                                    .setMessage("Do you want to unselect number " + numberArr[finalI].getText().toString() + " ?")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            DatabaseHandler DB = new DatabaseHandler(HousieActivity.this);
                                            // The in-memory flag changes before the update; the
                                            // cell's look changes only when the update reports 1.
                                            housieTicketModelList.get(finalI).setIsAnnounced(0);
                                            int result = DB.UpdateHousieTicketValue(housieTicketModelList.get(finalI));
                                            DB.close();
                                            if (result == 1) {
                                                // Background 0 removes the round marker drawable and
                                                // gray text restores the unmarked style.
                                                numberArr[finalI].setBackgroundResource(0);
                                                numberArr[finalI].setTextColor(getResources().getColor(R.color.colorDarkGray));
                                            }
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Cancelling leaves both the flag and the cell as they
                                            // were.
                                            dialog.cancel();
                                        }
                                    });

                            AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            DatabaseHandler DB = new DatabaseHandler(HousieActivity.this);
                            // Marks the number as announced and, once the update reports 1, draws
                            // it with the round white-text marker that refreshTicket also uses for
                            // announced cells.
                            housieTicketModelList.get(finalI).setIsAnnounced(1);
                            int result = DB.UpdateHousieTicketValue(housieTicketModelList.get(finalI));
                            DB.close();
                            if (result == 1) {
                                numberArr[finalI].setBackgroundResource(R.drawable.bg_round);
                                numberArr[finalI].setTextColor(getResources().getColor(R.color.white));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Handles the request-ticket button: without a connection only a snackbar is shown.
     */
    private void generateTicket() {
        if (Utility.checkInternetConnection(this) == false) {
            internetCheck();
            return;
        }

        // Hiding the button stops repeat taps while the request is running; every result path in
        // getTicket shows it again.
        btnRequestTicket.setVisibility(View.INVISIBLE);
        // The argument is not read inside getTicket.
        getTicket("POST");
    }

    /**
     * Loads the game chosen by the intent, fills the header views and picks which layout to show
     * from whether a ticket number is stored.
     */
    private void initData() {
        if (getIntent().hasExtra("HousieID")) {
            housieID = getIntent().getStringExtra("HousieID");
        }

        // The handler is opened and closed around each use instead of being kept in a field.
        DatabaseHandler DB = new DatabaseHandler(this);
        housieModel = DB.getHousieByID(housieID);
        DB.close();

        // Clears any marker backgrounds before the grid is drawn for this game.
        resetNumber();

        toolbar.setTitle(housieModel.getHousieTitle());
        Picasso.with(this)
                .load(housieModel.getLogo())
                .noPlaceholder()
                .fit()
                .into(imgLogo);

        tvTitle.setText(housieModel.getHousieTitle());
        // Takes the first five characters of each time, so "18:30:00" is shown as "18:30".
        tvDateTime.setText(housieModel.getHousieDate() + "   " + housieModel.getFrom_Time().substring(0, 5) + " - " + housieModel.getTo_Time().substring(0, 5));
        tvDesc.setText(housieModel.getHousieDesc());

        // No stored ticket number means no ticket yet: only the request layout is shown, and the
        // method returns before the station and status checks below.
        if (housieModel.getTicketNo() == null) {
            llRequestTicket.setVisibility(View.VISIBLE);
            llStartHousie.setVisibility(View.GONE);
            fabCall.setVisibility(View.GONE);
            return;
        } else {
            llRequestTicket.setVisibility(View.GONE);
            llStartHousie.setVisibility(View.VISIBLE);
            fabCall.setVisibility(View.VISIBLE);

            // A stored ticket is drawn from local rows only; the server is contacted only when the
            // button calls getTicket.
            refreshTicket();
        }

        // The station is held statically by HomeActivity; without it the user is told to restart,
        // and the status check below is skipped.
        if (HomeActivity.selectedStation == null) {
            Toast.makeText(this, "We are enable to connect to server, Plz try again by restart your app..!", Toast.LENGTH_SHORT).show();
            return;
        }

        // A completed game can no longer request a ticket.
        if (housieModel.getPlayingStatus().equals("Completed")) {
            btnRequestTicket.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears only the marker backgrounds; cell text and text colors are left as they are.
     */
    private void resetNumber() {
        for (int i = 0; i < numberArr.length; i++) {
            numberArr[i].setBackgroundResource(0);
        }
    }

    /**
     * Loads the ticket from the server when no ticket number is stored or no local ticket rows
     * exist; otherwise only redraws from the database.
     */
    private void getTicket(String method) {
        DatabaseHandler DB = new DatabaseHandler(this);
        List<clsHousieTicketModel> housieTicketList = DB.getHousieTicketData(Integer.parseInt(housieModel.getHousieID()));
        DB.close();

        if (housieModel.getTicketNo() == null || housieTicketList.size() <= 0) {
            loadingPanel.setVisibility(View.VISIBLE);

            APInterface objAPI = APIClient.getClientSpice().create(APInterface.class);
            // The request sends the game id and the mobile number saved in shared preferences, or
            // an empty string when none is saved.
            Call<Object> callObj = objAPI.getHousieTicket(housieID, objUtility.getSharedPrefValue(Utility.SharePrefVariable.MobileNo.toString(), ""));

            // enqueue runs the call off the main thread and delivers the callback on the main
            // thread, so the callback can update views directly.
            callObj
                    .enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            // An empty body, like a missing "Response" entry below, hides the
                            // spinner and shows the button again so the user can retry.
                            if (response.body() == null) {
                                loadingPanel.setVisibility(View.GONE);
                                btnRequestTicket.setVisibility(View.VISIBLE);
                                return;
                            }
                            resetNumber();

                            // Gson turns an untyped JSON object into a LinkedTreeMap, so the body
                            // and its "Response" entry are read as maps.
                            Object objectRes = ((LinkedTreeMap) response.body()).get("Response");

                            if (objectRes == null) {
                                loadingPanel.setVisibility(View.GONE);
                                btnRequestTicket.setVisibility(View.VISIBLE);
                                return;
                            }

                            LinkedTreeMap res = (LinkedTreeMap) objectRes;

                            // Gson reads JSON numbers as doubles, so a code of 4521 arrives as
                            // "4521.0"; each ".0" in the string is removed to give "4521".
                            String ticketNo = String.valueOf(res.get("uniqueCode")).replace(".0", "");
                            txtTicketNo.setText("Ticket No : " + ticketNo);

                            // The ticket number is saved before the grid rows, so it stays stored
                            // even when the list of rows turns out to be empty.
                            housieModel.setTicketGenerated("true");
                            housieModel.setTicketNo(ticketNo);
                            DatabaseHandler DB = new DatabaseHandler(HousieActivity.this);
                            DB.UpdateHousie("REQUEST_TICKET", housieModel);
                            // New row ids continue after the current largest id in the table; the
                            // value is read before the delete below, so new ids stay above every
                            // id used so far.
                            int maxId = DB.aggregateFunction("max", "housie_ticket", "id", null);

                            // Each element of "HousieNo" is one ticket row.
                            ArrayList housieNoArr = (ArrayList) res.get("HousieNo");
                            if (housieNoArr.size() > 0) {
                                String housieNo;
                                // Old cells for this game are removed first so the grid is
                                // replaced, not added to.
                                DB.executeSQL("Delete from housie_ticket where refHousieID = " + housieModel.getHousieID());
                                for (int i = 0; i < housieNoArr.size(); i++) {
                                    // The row's toString gives text such as "[12.0, , 34.0, ...]",
                                    // so splitting on commas yields nine entries with "[" on the
                                    // first and "]" on the last; each row needs at least nine
                                    // entries since indexes 0 to 8 are read directly.
                                    housieNo = housieNoArr.get(i).toString();
                                    String sHousieNo[] = housieNo.split(",");
                                    // Only the first three rows are stored, one branch per grid
                                    // row; any further rows are ignored.
                                    if (i == 0) {
                                        // Ids advance as the largest id + 1 through + 9 for row
                                        // one; with a largest id of 40, rows one, two and three
                                        // get ids 41-49, 50-58 and 59-67.
                                        maxId++;
                                        // Each cell value loses its bracket, any pair of quote
                                        // marks and its ".0", and starts unannounced (0).
                                        clsHousieTicketModel ticket11 = new clsHousieTicketModel(maxId, Integer.parseInt(housieModel.getHousieID()), Integer.parseInt(housieModel.getRefStationID()), sHousieNo[0].replace("[", "").replace("\"\"", "").replace(".0", "").trim(), 0); // txtCal11
                                        DB.AddHousieTicket(ticket11);

                                        clsHousieTicketModel ticket12 = new clsHousieTicketModel(maxId + 1, Integer.parseInt(housieModel.getHousieID()), Integer.parseInt(housieModel.getRefStationID()), sHousieNo[1].replace("\"\"", "").replace(".0", "").trim(), 0);
                                        DB.AddHousieTicket(ticket12);

                                        clsHousieTicketModel ticket13 = new clsHousieTicketModel(maxId + 2, Integer.parseInt(housieModel.getHousieID()), Integer.parseInt(housieModel.getRefStationID()), sHousieNo[2].replace("\"\"", "").replace(".0", "").trim(), 0);
                                        DB.AddHousieTicket(ticket13);

                                        clsHousieTicketModel ticket14 = new clsHousieTicketModel(maxId + 3, Integer.parseInt(housieModel.getHousieID()), Integer.parseInt(housieModel.getRefStationID()), sHousieNo[3].replace("\"\"", "").replace(".0", "").trim(), 0);
                                        DB.AddHousieTicket(ticket14);

                                        clsHousieTicketModel ticket15 = new clsHousieTicketModel(maxId + 4, Integer.parseInt(housieModel.getHousieID()), Integer.parseInt(housieModel.getRefStationID()), sHousieNo[4].replace("\"\"", "").replace(".0", "").trim(), 0);
                                        DB.AddHousieTicket(ticket15);

                                        clsHousieTicketModel ticket16 = new clsHousieTicketModel(maxId + 5, Integer.parseInt(housieModel.getHousieID()), Integer.parseInt(housieModel.getRefStationID()), sHousieNo[5].replace("\"\"", "").replace(".0", "").trim(), 0);
                                        DB.AddHousieTicket(ticket16);

                                        clsHousieTicketModel ticket17 = new clsHousieTicketModel(maxId + 6, Integer.parseInt(housieModel.getHousieID()), Integer.parseInt(housieModel.getRefStationID()), sHousieNo[6].replace("\"\"", "").replace(".0", "").trim(), 0);
                                        DB.AddHousieTicket(ticket17);

                                        clsHousieTicketModel ticket18 = new clsHousieTicketModel(maxId + 7, Integer.parseInt(housieModel.getHousieID()), Integer.parseInt(housieModel.getRefStationID()), sHousieNo[7].replace("\"\"", "").replace(".0", "").trim(), 0);
                                        DB.AddHousieTicket(ticket18);

                                        clsHousieTicketModel ticket19 = new clsHousieTicketModel(maxId + 8, Integer.parseInt(housieModel.getHousieID()), Integer.parseInt(housieModel.getRefStationID()), sHousieNo[8].replace("]", "").replace("\"\"", "").replace(".0", "").trim(), 0);
                                        DB.AddHousieTicket(ticket19);

                                        // Together with the maxId++ at the start of the next row,
                                        // this moves the base past the nine ids just used.
                                        maxId += 8;
                                    } else if (i == 1) {
                                        maxId++;
                                        clsHousieTicketModel ticket21 = new clsHousieTicketModel(maxId, Integer.parseInt(housieModel.getHousieID()), Integer.parseInt(housieModel.getRefStationID()), sHousieNo[0].replace("[", "").replace("\"\"", "").replace(".0", "").trim(), 0); // txtCal21
                                        DB.AddHousieTicket(ticket21);

                                        clsHousieTicketModel ticket22 = new clsHousieTicketModel(maxId + 1, Integer.parseInt(housieModel.getHousieID()), Integer.parseInt(housieModel.getRefStationID()), sHousieNo[1].replace("\"\"", "").replace(".0", "").trim(), 0);
                                        DB.AddHousieTicket(ticket22);

                                        clsHousieTicketModel ticket23 = new clsHousieTicketModel(maxId + 2, Integer.parseInt(housieModel.getHousieID()), Integer.parseInt(housieModel.getRefStationID()), sHousieNo[2].replace("\"\"", "").replace(".0", "").trim(), 0);
                                        DB.AddHousieTicket(ticket23);

                                        clsHousieTicketModel ticket24 = new clsHousieTicketModel(maxId + 3, Integer.parseInt(housieModel.getHousieID()), Integer.parseInt(housieModel.getRefStationID()), sHousieNo[3].replace("\"\"", "").replace(".0", "").trim(), 0);
                                        DB.AddHousieTicket(ticket24);

                                        clsHousieTicketModel ticket25 = new clsHousieTicketModel(maxId + 4, Integer.parseInt(housieModel.getHousieID()), Integer.parseInt(housieModel.getRefStationID()), sHousieNo[4].replace("\"\"", "").replace(".0", "").trim(), 0);
                                        DB.AddHousieTicket(ticket25);

                                        clsHousieTicketModel ticket26 = new clsHousieTicketModel(maxId + 5, Integer.parseInt(housieModel.getHousieID()), Integer.parseInt(housieModel.getRefStationID()), sHousieNo[5].replace("\"\"", "").replace(".0", "").trim(), 0);
                                        DB.AddHousieTicket(ticket26);

                                        clsHousieTicketModel ticket27 = new clsHousieTicketModel(maxId + 6, Integer.parseInt(housieModel.getHousieID()), Integer.parseInt(housieModel.getRefStationID()), sHousieNo[6].replace("\"\"", "").replace(".0", "").trim(), 0);
                                        DB.AddHousieTicket(ticket27);

                                        clsHousieTicketModel ticket28 = new clsHousieTicketModel(maxId + 7, Integer.parseInt(housieModel.getHousieID()), Integer.parseInt(housieModel.getRefStationID()), sHousieNo[7].replace("\"\"", "").replace(".0", "").trim(), 0);
                                        DB.AddHousieTicket(ticket28);

                                        clsHousieTicketModel ticket29 = new clsHousieTicketModel(maxId + 8, Integer.parseInt(housieModel.getHousieID()), Integer.parseInt(housieModel.getRefStationID()), sHousieNo[8].replace("]", "").replace("\"\"", "").replace(".0", "").trim(), 0);
                                        DB.AddHousieTicket(ticket29);

                                        maxId += 8;
                                    } else if (i == 2) {
                                        maxId++;
                                        clsHousieTicketModel ticket31 = new clsHousieTicketModel(maxId, Integer.parseInt(housieModel.getHousieID()), Integer.parseInt(housieModel.getRefStationID()), sHousieNo[0].replace("[", "").replace("\"\"", "").replace(".0", "").trim(), 0); // txtCal31
                                        DB.AddHousieTicket(ticket31);

                                        clsHousieTicketModel ticket32 = new clsHousieTicketModel(maxId + 1, Integer.parseInt(housieModel.getHousieID()), Integer.parseInt(housieModel.getRefStationID()), sHousieNo[1].replace("\"\"", "").replace(".0", "").trim(), 0);
                                        DB.AddHousieTicket(ticket32);

                                        clsHousieTicketModel ticket33 = new clsHousieTicketModel(maxId + 2, Integer.parseInt(housieModel.getHousieID()), Integer.parseInt(housieModel.getRefStationID()), sHousieNo[2].replace("\"\"", "").replace(".0", "").trim(), 0);
                                        DB.AddHousieTicket(ticket33);

                                        clsHousieTicketModel ticket34 = new clsHousieTicketModel(maxId + 3, Integer.parseInt(housieModel.getHousieID()), Integer.parseInt(housieModel.getRefStationID()), sHousieNo[3].replace("\"\"", "").replace(".0", "").trim(), 0);
                                        DB.AddHousieTicket(ticket34);

                                        clsHousieTicketModel ticket35 = new clsHousieTicketModel(maxId + 4, Integer.parseInt(housieModel.getHousieID()), Integer.parseInt(housieModel.getRefStationID()), sHousieNo[4].replace("\"\"", "").replace(".0", "").trim(), 0);
                                        DB.AddHousieTicket(ticket35);

                                        clsHousieTicketModel ticket36 = new clsHousieTicketModel(maxId + 5, Integer.parseInt(housieModel.getHousieID()), Integer.parseInt(housieModel.getRefStationID()), sHousieNo[5].replace("\"\"", "").replace(".0", "").trim(), 0);
                                        DB.AddHousieTicket(ticket36);

                                        clsHousieTicketModel ticket37 = new clsHousieTicketModel(maxId + 6, Integer.parseInt(housieModel.getHousieID()), Integer.parseInt(housieModel.getRefStationID()), sHousieNo[6].replace("\"\"", "").replace(".0", "").trim(), 0);
                                        DB.AddHousieTicket(ticket37);

                                        clsHousieTicketModel ticket38 = new clsHousieTicketModel(maxId + 7, Integer.parseInt(housieModel.getHousieID()), Integer.parseInt(housieModel.getRefStationID()), sHousieNo[7].replace("\"\"", "").replace(".0", "").trim(), 0);
                                        DB.AddHousieTicket(ticket38);

                                        clsHousieTicketModel ticket39 = new clsHousieTicketModel(maxId + 8, Integer.parseInt(housieModel.getHousieID()), Integer.parseInt(housieModel.getRefStationID()), sHousieNo[8].replace("]", "").replace("\"\"", "").replace(".0", "").trim(), 0);
                                        DB.AddHousieTicket(ticket39);

                                        maxId += 8;
                                    }
                                }

                                // Reads back the rows just written and draws them; the countdown
                                // also starts from there if the game is pending.
                                refreshTicket();

                                llRequestTicket.setVisibility(View.GONE);
                                llStartHousie.setVisibility(View.VISIBLE);
                                fabCall.setVisibility(View.VISIBLE);
                            } else {
                                // A response with no rows puts the screen back to the request
                                // state.
                                llRequestTicket.setVisibility(View.VISIBLE);
                                llStartHousie.setVisibility(View.GONE);
                                fabCall.setVisibility(View.GONE);
                            }

                            // The handler stays open through all the inserts above and is closed
                            // only here.
                            DB.close();

                            loadingPanel.setVisibility(View.GONE);

                            btnRequestTicket.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            // Log error here since request failed
                            Log.e("Get Station ---> ", t.toString());

                            // On a network failure the spinner is hidden and the request layout
                            // comes back with the button shown for a retry.
                            loadingPanel.setVisibility(View.GONE);
                            llRequestTicket.setVisibility(View.VISIBLE);
                            llStartHousie.setVisibility(View.GONE);
                            btnRequestTicket.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            // Local rows and a ticket number already exist, so no network call is needed.
            refreshTicket();
        }
    }

    /**
     * Rereads the ticket rows, draws them into the grid and shows either the ticket layout or the
     * request layout.
     */
    private void refreshTicket() {
        DatabaseHandler DB = new DatabaseHandler(this);
        housieTicketModelList = DB.getHousieTicketData(Integer.parseInt(housieModel.getHousieID()));
        DB.close();

        // The ticket layout needs both stored rows and a ticket number; if either is missing the
        // request layout is shown.
        if (housieTicketModelList.size() != 0 && housieModel.getTicketNo() != null) {
            txtTicketNo.setText("Ticket No : " + housieModel.getTicketNo());
            // Instructions are stored as HTML and rendered with formatting; a fixed message is
            // shown when they are empty.
            if (!housieModel.getHousieIns().equals("")) {
                txtInstruction.setText(Html.fromHtml(housieModel.getHousieIns()));
            } else {
                txtInstruction.setText(Html.fromHtml("No Instruction Found!"));
            }

            // Position i in the list fills numberArr[i], so rows must come back in the same order
            // they were inserted and number at most 27.
            for (int i = 0; i < housieTicketModelList.size(); i++) {
                numberArr[i].setText(housieTicketModelList.get(i).getCellValue());

                if (housieTicketModelList.get(i).getIsAnnounced() == 1) {
                    numberArr[i].setBackgroundResource(R.drawable.bg_round);
                    numberArr[i].setTextColor(getResources().getColor(R.color.white));
                } else {
                    // Unannounced cells get gray text but keep whatever background they had;
                    // resetNumber is what clears backgrounds.
                    numberArr[i].setTextColor(getResources().getColor(R.color.colorDarkGray));
                }
            }

            llRequestTicket.setVisibility(View.GONE);
            llStartHousie.setVisibility(View.VISIBLE);
            fabCall.setVisibility(View.VISIBLE);

            // A ticket shown before the game starts counts down to its start, once per screen.
            if (housieModel.getPlayingStatus().equals("Pending") && !isCounterStarted) {
                isCounterStarted = true;
                reverseCounter();
            }
        } else {
            llRequestTicket.setVisibility(View.VISIBLE);
            llStartHousie.setVisibility(View.GONE);
            fabCall.setVisibility(View.GONE);
        }
    }

    private void internetCheck() {
        // The explicit 5000 ms duration replaces the LENGTH_LONG default.
        Snackbar snackbar = Snackbar.make(rlHousie, "No internet connection!", Snackbar.LENGTH_LONG).setDuration(5000);
        snackbar.setActionTextColor(Color.RED);
        View sbView = snackbar.getView();
        // snackbar_text is the message view inside the support library's snackbar layout, found so
        // its text color can be changed.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.colorPrimary));
        snackbar.show();
        return;
    }
}
