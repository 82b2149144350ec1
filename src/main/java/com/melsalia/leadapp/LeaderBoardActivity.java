/*
 * Fetches a leaderboard report for a date range and shows it as a list that can be sorted by
 * column. onCreate finds the views, sets both date buttons to today and calls LeaderBoard.
 * LeaderBoard sends the range with the stored authentication token and fills or refreshes the
 * adapter when the reply arrives. The range can later be changed through the date pickers
 * (setDatePicker and updateLabel) or the quick-date dialog (showDialog), and each path ends in
 * another LeaderBoard call with "start" and "end" in MM/dd/yyyy. Header clicks sort the list in
 * place, and isclick records the last sort so that every reload applies it again.
 */
package com.melsalia.leadapp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melsalia.leadapp.model.LeaderReport;
import com.melsalia.leadapp.model.Report;
import com.melsalia.leadapp.model.User;
import com.melsalia.leadapp.sort.AscendingComparator;
import com.melsalia.leadapp.sort.DecendingComparator;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * All screen state lives in fields. savedInstanceState is only passed to the superclass, so a
 * recreated activity starts over with today's range and a new request.
 */
public class LeaderBoardActivity extends AppCompatActivity implements View.OnClickListener {
    private ListView listviewLeaderboard;
    Button btn_QuickDate, btn_StartDate, btn_EndDate;
    TextView txt_row;
    private Button btn_name;
    private Button btn_dk;
    private Button btn_Lead;
    private Button btn_Estimate;
    private ImageView nameUp;
    private ImageView nameDown;
    private ImageView dkUp;
    private ImageView dkDown;
    private ImageView leadUp, leadDown;
    private ImageView estimateUp, estimateDown;
    LeaderboardItemAdapter leaderboardItemAdapter;
    /**
     * Rows currently shown. LeaderBoard empties it before each request and, on success, points it
     * at the list from the response. The sort methods reorder it in place and then notify the
     * adapter.
     */
    List<Report> leaderBoardList = new ArrayList<>();
    private RestAPI restService;
    AscendingComparator nameAscendingcompartor;
    AscendingComparator leadAscendingCompartor;
    AscendingComparator dkAscendingCompartor;
    AscendingComparator estimateAscendingCompartor;
    DecendingComparator leadDescending;
    DecendingComparator nameDesending;
    DecendingComparator dkDescending;
    DecendingComparator estimateDescenting;
    /**
     * Shared by the quick-date dialog and the help dialog. Each time one opens, a new Dialog is
     * stored here, and each close listener dismisses whichever dialog the field holds at the
     * moment of the click.
     */
    Dialog dialog;
    ProgressDialog progressDialog;
    /**
     * Direction toggles, one per column. False means the next header click sorts ascending and
     * true means it sorts descending. Each sort method writes only its own column's flag, so the
     * other columns keep their last value.
     */
    boolean isnameup = false;
    boolean isleadup = false;
    boolean isdkup = false;
    boolean isestimateup = false;
    /**
     * Index of the chosen quick-date option, from 0 (Today) to 5 (All Time). It outlives the
     * dialog, so reopening the dialog highlights the previous choice.
     */
    int selectedPosition = 0;
    QuickDateAdapter quickDateAdapter = new QuickDateAdapter();
    DateTimeFormatter dtfOut = DateTimeFormat.forPattern("MM/dd/yyyy");
    LocalDate today;
    /**
     * These record which date button opened the picker. updateLabel writes to the start button
     * only while isstart is true and writes to the end button in every other case.
     */
    boolean isstart = false, isEnd = false;
    private RelativeLayout rlDk, rlLead, rlEstimate, rlName;
    /**
     * Code of the last header sort: 1 and 2 are name up and down, 3 and 4 are Dk, 5 and 6 are
     * lead, 7 and 8 are estimate, and 0 means no header has been clicked. LeaderBoard applies this
     * code again after each reload.
     */
    int isclick = 0;
    /**
     * Uses the same MM/dd/yyyy pattern as dtfOut, so button texts and quick-range strings share
     * one format and isDateAfter can parse either.
     */
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Set once, when the activity is created. The quick-date ranges are computed from this
     * instant, not from the time the dialog is used.
     */
    DateTime dateTime = new DateTime();
    LinearLayout ll_head;
    /**
     * Set when a date is picked. Either one being true lets updateLabel send a request, and both
     * are cleared once a valid range has been sent.
     */
    boolean isstartchecked = false, isendchecked = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board);
        // The up button enabled here reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Shown before the first request and dismissed by LeaderBoard's callbacks. Later requests
        // show this same dialog again instead of creating a new one.
        progressDialog = ProgressDialog.show(this, "Please wait", "Getting Report...");
        // Must be assigned before LeaderBoard runs at the end of onCreate, because LeaderBoard
        // calls it directly.
        restService = Helper.getRestService(getApplicationContext());
        getSupportActionBar().setTitle("LeaderBoard");
        // One ascending and one descending comparator per column. The sort methods set a
        // sortingType value on these before calling Collections.sort.
        nameAscendingcompartor = new AscendingComparator();
        leadAscendingCompartor = new AscendingComparator();
        dkAscendingCompartor = new AscendingComparator();
        estimateAscendingCompartor = new AscendingComparator();
        leadDescending = new DecendingComparator();
        nameDesending = new DecendingComparator();
        dkDescending = new DecendingComparator();
        estimateDescenting = new DecendingComparator();
        rlName = (RelativeLayout) findViewById(R.id.rl_name);
        btn_name = (Button) findViewById(R.id.txt_name);
        nameUp = (ImageView) findViewById(R.id.name_up);
        nameDown = (ImageView) findViewById(R.id.name_down);
        rlDk = (RelativeLayout) findViewById(R.id.rl_dk);
        btn_dk = (Button) findViewById(R.id.txt_Dk);
        dkUp = (ImageView) findViewById(R.id.dk_up);
        dkDown = (ImageView) findViewById(R.id.dk_down);
        rlLead = (RelativeLayout) findViewById(R.id.rl_lead);
        btn_Lead = (Button) findViewById(R.id.txt_lead);
        leadUp = (ImageView) findViewById(R.id.lead_up);
        leadDown = (ImageView) findViewById(R.id.lead_down);
        rlEstimate = (RelativeLayout) findViewById(R.id.rl_estimate);
        btn_Estimate = (Button) findViewById(R.id.txt_estimate);
        estimateUp = (ImageView) findViewById(R.id.estimate_up);
        estimateDown = (ImageView) findViewById(R.id.estimate_down);
        btn_StartDate=(Button)findViewById(R.id.startDate);
        btn_EndDate=(Button)findViewById(R.id.endDate);
        btn_QuickDate=(Button)findViewById(R.id.quickDate);
        ll_head= (LinearLayout) findViewById(R.id.ll_heading);
        txt_row=(TextView)findViewById(R.id.txt_rowcount);
        btn_StartDate.setKeyListener(null);
        btn_EndDate.setKeyListener(null);
        btn_QuickDate.setKeyListener(null);
        // setDatePicker, called further down, replaces the start and end listeners set here with
        // its own listeners that open the pickers.
        findViewById(R.id.startDate).setOnClickListener(this);
        findViewById(R.id.endDate).setOnClickListener(this);
        findViewById(R.id.quickDate).setOnClickListener(this);
        findViewById(R.id.txt_name).setOnClickListener(this);
        findViewById(R.id.txt_Dk).setOnClickListener(this);
        findViewById(R.id.txt_estimate).setOnClickListener(this);
        findViewById(R.id.txt_lead).setOnClickListener(this);
        findViewById(R.id.rl_name).setOnClickListener(this);
        findViewById(R.id.rl_dk).setOnClickListener(this);
        findViewById(R.id.rl_lead).setOnClickListener(this);
        findViewById(R.id.rl_estimate).setOnClickListener(this);
        findViewById(R.id.name_up).setOnClickListener(this);
        findViewById(R.id.name_down).setOnClickListener(this);
        findViewById(R.id.dk_up).setOnClickListener(this);
        findViewById(R.id.dk_down).setOnClickListener(this);
        findViewById(R.id.lead_up).setOnClickListener(this);
        findViewById(R.id.lead_down).setOnClickListener(this);
        findViewById(R.id.estimate_up).setOnClickListener(this);
        findViewById(R.id.estimate_down).setOnClickListener(this);
        listviewLeaderboard = (ListView) findViewById(R.id.listview_leaderboard);
        // Both dates start as today, so the first request covers a single day. The picker
        // calendars in setDatePicker also start at the current time.
        btn_StartDate.setText(simpleDateFormat.format(new Date()));
        btn_EndDate.setText(simpleDateFormat.format(new Date()));
        // Must run after the date buttons are found, because it attaches listeners to
        // btn_StartDate and btn_EndDate.
        setDatePicker();
        // The first load reads the button texts directly and so does not go through updateLabel's
        // ordering check.
        HashMap<String, String> date = new HashMap<>();
        date.put("start", btn_StartDate.getText().toString());
        date.put("end", btn_EndDate.getText().toString());
        LeaderBoard(date);
    }
    /**
     * This the click event for QuqickDate CustomDialog
     */
    public void showDialog() {
        // The order of the options matters. A row's index becomes selectedPosition, and the Done
        // handler chooses the range by that index.
        final ArrayList<String> quickList = new ArrayList<>();
        quickList.add("Today");
        quickList.add("Yesterday");
        quickList.add("This Week");
        quickList.add("This Month");
        quickList.add("This Year");
        quickList.add("All Time");
        // A new Dialog is built on every call and replaces any earlier one held in the dialog
        // field.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_quickdate);
        final ListView list = (ListView) dialog.findViewById(R.id.lv_list);
        TextView txtview = (TextView) dialog.findViewById(R.id.txt_done);
        ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done applies the highlighted option. The label is set first, then each branch
                // shows the progress dialog and requests a range printed with dtfOut or
                // simpleDateFormat, or no range for All Time.
                btn_QuickDate.setText(quickList.get(selectedPosition));
                if (selectedPosition == 0) {
                    progressDialog.show();
                    Map<String, String> params = new HashMap<>();
                    params.put("start", simpleDateFormat.format(new Date()));
                    params.put("end", simpleDateFormat.format(new Date()));
                    LeaderBoard(params);
                } else if (selectedPosition == 1) {
                    progressDialog.show();
                    Map<String, String> params = new HashMap<>();
                    // Yesterday as a one-day range: both ends are dateTime minus one day.
                    String start = dtfOut.print(dateTime.minusDays(1));
                    String end = dtfOut.print(dateTime.minusDays(1));
                    params.put("start", start);
                    params.put("end", end);
                    LeaderBoard(params);
                } else if (selectedPosition == 2) {
                    progressDialog.show();
                    Map<String, String> params = new HashMap<>();
                    // Joda weeks run from Monday to Sunday, so this is the week that contains
                    // dateTime. If dateTime falls on a Wednesday, the range starts two days
                    // earlier and ends four days later, in the future.
                    String start = dtfOut.print(dateTime.withDayOfWeek(DateTimeConstants.MONDAY));
                    String end = dtfOut.print(dateTime.withDayOfWeek(DateTimeConstants.SUNDAY));
                    params.put("start", start);
                    params.put("end", end);
                    LeaderBoard(params);
                } else if (selectedPosition == 3) {
                    progressDialog.show();
                    Map<String, String> params = new HashMap<>();
                    // First and last day of dateTime's month; in a 30-day month the days are 1 and
                    // 30. Only the date is printed, so the time of day has no effect.
                    String start = dtfOut.print(dateTime.dayOfMonth().withMinimumValue());
                    String end = dtfOut.print(dateTime.dayOfMonth().withMaximumValue());
                    params.put("start", start);
                    params.put("end", end);
                    LeaderBoard(params);
                } else if (selectedPosition == 4) {
                    progressDialog.show();
                    Map<String, String> params = new HashMap<>();
                    // From day 1 to the last day of dateTime's year, which is day 365 or 366
                    // depending on whether it is a leap year.
                    String start = dtfOut.print(dateTime.dayOfYear().withMinimumValue());
                    String end = dtfOut.print(dateTime.dayOfYear().withMaximumValue());
                    params.put("start", start);
                    params.put("end", end);
                    LeaderBoard(params);
                } else if (selectedPosition == 5) {
                    // All time: no start and no end, so neither side of the range is bounded.
                    progressDialog.show();
                    LeaderBoard(new HashMap<>());
                }
                dialog.dismiss();
            }
        });
        // The adapter gets selectedPosition so that it can highlight the current choice.
        quickDateAdapter = new QuickDateAdapter(this, quickList, selectedPosition);
        list.setAdapter(quickDateAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only moves the highlight; nothing is requested until Done is pressed.
                selectedPosition = position;
                quickDateAdapter.reinitialize(position);
                quickDateAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }
    /**
     * This the CalenderDatePickerDialog for Start and End Date
     */
    void setDatePicker() {
        // Two calendars, so each picker reopens on its own last chosen date rather than on the
        // date last picked for the other button.
        final Calendar myCalendar = Calendar.getInstance();
        final Calendar myCalendar2 = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                if (isstart) {
                    isstartchecked = true;
                }
                // updateLabel reads isstart to choose the target button, so the flags set by the
                // click listeners must still hold when the date is set.
                updateLabel(myCalendar);
            }
        };
        final DatePickerDialog.OnDateSetListener date2 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar2.set(Calendar.YEAR, year);
                myCalendar2.set(Calendar.MONTH, monthOfYear);
                myCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                if (isEnd) {
                    isendchecked = true;
                }
                updateLabel(myCalendar2);
            }
        };
        btn_StartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isstart is set to true and isEnd to false, so an earlier end pick cannot send
                // this date to the wrong button.
                isstart = true;
                isEnd = false;
                new DatePickerDialog(LeaderBoardActivity.this, date, myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH), myCalendar
                        .get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        btn_EndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isstart is cleared here, so updateLabel writes the picked date to the end
                // button.
                isEnd = true;
                isstart = false;
                new DatePickerDialog(LeaderBoardActivity.this, date2, myCalendar2.get(Calendar.YEAR),
                        myCalendar2.get(Calendar.MONTH),
                        myCalendar2.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }
    /**
     * First writes the picked date to the button chosen by isstart. If a pick was recorded, it
     * then checks the range: identical texts, or an end strictly after the start, send a request
     * and reset all four flags. Any other range closes the progress dialog and shows a toast.
     * Example: a start of 03/10 and an end of 03/05 in the same year are not equal, and
     * isDateAfter returns false, so nothing is sent.
     */
    private void updateLabel(Calendar calendar) {
        if (isstart)
            btn_StartDate.setText(simpleDateFormat.format(calendar.getTime()));
        else
            btn_EndDate.setText(simpleDateFormat.format(calendar.getTime()));
        if (isendchecked || isstartchecked) {
            progressDialog.show();
            // Equality is tested first because isDateAfter is strict and returns false for a range
            // that covers a single day.
            if (btn_StartDate.getText().toString().equals(btn_EndDate.getText().toString())) {
                isstartchecked = false;
                isendchecked = false;
                isstart = false;
                isEnd = false;
                Map<String, String> params = new HashMap<>();
                String start = btn_StartDate.getText().toString();
                String end = btn_EndDate.getText().toString();
                params.put("start", start);
                params.put("end", end);
                LeaderBoard(params);
            } else if (isDateAfter(btn_StartDate.getText().toString(), btn_EndDate.getText().toString())) {
                isstartchecked = false;
                isendchecked = false;
                isstart = false;
                isEnd = false;
                Map<String, String> params = new HashMap<>();
                String start = btn_StartDate.getText().toString();
                String end = btn_EndDate.getText().toString();
                params.put("start", start);
                params.put("end", end);
                LeaderBoard(params);
            } else {
                // When a range is rejected, the flags stay set and the rejected date stays on its
                // button, so the next pick on either button runs the check again.
                progressDialog.dismiss();
                Toast.makeText(this, "Please check the Date", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * This the Click event for all the Button and Imageviews
     * @param view
     */
    @Override
    public void onClick(View view) {
        // A header click picks the direction from that column's flag and stores the matching code
        // in isclick before sorting, so a later reload restores the same order.
        switch (view.getId()) {
            case R.id.quickDate:
                showDialog();
                break;
            case R.id.txt_name:
                if (isnameup == false) {
                    isclick = 1;
                    nameAsc();
                } else {
                    isclick = 2;
                    nameDsc();
                }
                break;
            case R.id.txt_Dk:
                if (isdkup == false) {
                    isclick = 3;
                    dkUp();
                } else {
                    isclick = 4;
                    dkDown();
                }
                break;
            case R.id.txt_lead:
                if (isleadup == false) {
                    isclick = 5;
                    leadUp();
                } else {
                    isclick = 6;
                    leadDown();
                }
                break;
            case R.id.txt_estimate:
                if (isestimateup == false) {
                    isclick = 7;
                    estimateUp();
                } else {
                    isclick = 8;
                    estimateDown();
                }
                break;
        }
    }
    /**
     * Like every sort method, it resets all eight arrow icons to the dark defaults and highlights
     * only the arrow for the new order. It then sorts leaderBoardList in place and refreshes the
     * adapter. leaderboardItemAdapter must already exist, and it is created only on the first
     * non-empty response.
     */
    public void nameDsc() {
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.down_white));
        dkUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        dkDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        leadUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        leadDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        estimateUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        estimateDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        nameAscendingcompartor.sortingType = 0;
        Collections.sort(leaderBoardList, nameDesending);
        leaderboardItemAdapter.notifyDataSetChanged();
        // Clearing the flag makes the next click on name sort ascending again.
        isnameup = false;
    }
    public void nameAsc() {
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.up_white));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        dkUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        dkDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        leadUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        leadDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        estimateUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        estimateDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        nameDesending.sortingType = 0;
        Collections.sort(leaderBoardList, nameAscendingcompartor);
        leaderboardItemAdapter.notifyDataSetChanged();
        // Setting the flag makes the next click on name sort descending.
        isnameup = true;
    }
    public void estimateDown() {
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        dkUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        dkDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        leadUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        leadDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        estimateUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        estimateDown.setImageDrawable(getResources().getDrawable(R.drawable.down_white));
        // The sort methods use sortingType 3 for the estimate column, 2 for lead and 1 for Dk, on
        // both the ascending and descending comparators.
        estimateDescenting.sortingType = 3;
        Collections.sort(leaderBoardList, estimateDescenting);
        leaderboardItemAdapter.notifyDataSetChanged();
        isestimateup = false;
    }
    public void estimateUp() {
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        dkUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        dkDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        leadUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        leadDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        estimateUp.setImageDrawable(getResources().getDrawable(R.drawable.up_white));
        estimateDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        estimateAscendingCompartor.sortingType = 3;
        Collections.sort(leaderBoardList, estimateAscendingCompartor);
        leaderboardItemAdapter.notifyDataSetChanged();
        isestimateup = true;
    }
    public void leadDown() {
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        dkUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        dkDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        leadUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        leadDown.setImageDrawable(getResources().getDrawable(R.drawable.down_white));
        estimateUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        estimateDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        // Lead uses sortingType 2 on both of its comparators.
        leadDescending.sortingType = 2;
        Collections.sort(leaderBoardList, leadDescending);
        leaderboardItemAdapter.notifyDataSetChanged();
        isleadup = false;
    }
    public void leadUp() {
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        dkUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        dkDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        leadUp.setImageDrawable(getResources().getDrawable(R.drawable.up_white));
        leadDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        estimateUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        estimateDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        leadAscendingCompartor.sortingType = 2;
        Collections.sort(leaderBoardList, leadAscendingCompartor);
        leaderboardItemAdapter.notifyDataSetChanged();
        isleadup = true;
    }
    private void dkDown() {
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        dkUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        dkDown.setImageDrawable(getResources().getDrawable(R.drawable.down_white));
        leadUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        leadDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        estimateUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        estimateDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        // Dk uses sortingType 1 on both of its comparators.
        dkDescending.sortingType = 1;
        Collections.sort(leaderBoardList, dkDescending);
        leaderboardItemAdapter.notifyDataSetChanged();
        isdkup = false;
    }
    public void dkUp() {
        nameUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        nameDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        dkUp.setImageDrawable(getResources().getDrawable(R.drawable.up_white));
        dkDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        leadUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        leadDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        estimateUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp));
        estimateDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp));
        dkAscendingCompartor.sortingType = 1;
        Collections.sort(leaderBoardList, dkAscendingCompartor);
        leaderboardItemAdapter.notifyDataSetChanged();
        isdkup = true;
    }
    /**
     * This method is used for getting Report From Api
     * @param params
     */
    void LeaderBoard(Map<String, String> params) {
        // The list held in leaderBoardList is emptied at once, before any reply arrives.
        leaderBoardList.clear();
        // Each call reads the current token through a new User built on the application context.
        User user = new User(getApplicationContext());
        // Retrofit calls success or failure, and both dismiss the progress dialog before anything
        // else.
        restService.leaderReport(user.getAuthenticationToken(), params, new Callback<LeaderReport>() {
            @Override
            public void success(LeaderReport leaderReport, Response response) {
                progressDialog.dismiss();
                try {
                    if (leaderReport.getReport() != null) {
                        ll_head.setVisibility(View.VISIBLE);
                        // The field now points at the list from the response, not at the emptied
                        // one.
                        leaderBoardList = leaderReport.getReport();
                        if (leaderBoardList.size() > 0) {
                            txt_row.setVisibility(View.VISIBLE);
                            btn_name.setEnabled(true);
                            btn_dk.setEnabled(true);
                            btn_Estimate.setEnabled(true);
                            btn_Lead.setEnabled(true);
                            // The first non-empty response creates and attaches the adapter and
                            // applies a default sort by name, ascending. That sets isnameup but
                            // leaves isclick at 0.
                            if (leaderboardItemAdapter == null) {
                                leaderboardItemAdapter = new LeaderboardItemAdapter(LeaderBoardActivity.this, leaderBoardList);
                                listviewLeaderboard.setAdapter(leaderboardItemAdapter);
                                leaderboardItemAdapter.notifyDataSetChanged();
                                nameAsc();
                                txt_row.setText("Total Number of Rows : " + String.valueOf(leaderBoardList.size()));
                            } else {
                                txt_row.setText("Total Number of Rows : " + String.valueOf(leaderBoardList.size()));
                                // Later responses pass the new list to the existing adapter and
                                // apply the last header sort again, chosen by its isclick code;
                                // with isclick at 0 the order from the server is kept. Example:
                                // clicking Lead twice leaves isclick at 6, so a new range arrives
                                // sorted by lead, descending.
                                leaderboardItemAdapter.reinitailize(LeaderBoardActivity.this, leaderBoardList);
                                leaderboardItemAdapter.notifyDataSetChanged();
                                if(isclick==1){
                                    nameAsc();
                                }else if(isclick==2){
                                    nameDsc();
                                }else if(isclick==3){
                                    dkUp();
                                }else if(isclick==4){
                                    dkDown();
                                }else if(isclick==5){
                                    leadUp();
                                }else if(isclick==6){
                                    leadDown();
                                }else if(isclick==7){
                                    estimateUp();
                                }else if(isclick==8){
                                    estimateDown();
                                }
                            }
                        } else {
                            // An empty report hides the row count and disables the four header
                            // buttons, so no sort can start on an empty list. The adapter, if it
                            // exists, is refreshed.
                            txt_row.setVisibility(View.INVISIBLE);
                            btn_name.setEnabled(false);
                            btn_dk.setEnabled(false);
                            btn_Estimate.setEnabled(false);
                            btn_Lead.setEnabled(false);
                            if(leaderboardItemAdapter!=null){
                                leaderboardItemAdapter.notifyDataSetChanged();
                            }
                            Toast.makeText(LeaderBoardActivity.this, "No Record Found", Toast.LENGTH_SHORT).show();
                        }
                    } else
                        Toast.makeText(LeaderBoardActivity.this, "No Record Found", Toast.LENGTH_SHORT).show();
                } catch (NullPointerException e) {
                    Toast.makeText(LeaderBoardActivity.this, "No Record Found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request closes the progress dialog and says so. The list was already
                // emptied before the request.
                progressDialog.dismiss();
                Toast.makeText(LeaderBoardActivity.this, "Unable to get report. Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Parses both strings with simpleDateFormat and returns true only when the end is strictly
     * later than the start. Equal dates, or a string that fails to parse, give false. Example: a
     * start of 01/01 and an end of 01/02 in the same year give true.
     */
    public boolean isDateAfter(String startDate, String endDate) {
        try {
            Date endingDate = simpleDateFormat.parse(endDate);
            Date startingDate = simpleDateFormat.parse(startDate);
            return endingDate.after(startingDate);
        } catch (Exception ex) {
            return false;
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that provides action_help, which onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.leaderboard_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts like the back button. action_help opens a hint dialog stored in the shared
        // dialog field, and any other item is passed to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_help:
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.dialog_leader_hint);
                ImageView iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
