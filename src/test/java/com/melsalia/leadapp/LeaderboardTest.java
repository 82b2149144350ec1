/*
 * Checks the leaderboard screen against the stub server: today's rows, sorting by the leads
 * header, custom start and end dates, the quick date presets, and the help dialog. Each test opens
 * the screen through open, which saves ann's credentials and waits for the adapter to exist. Row
 * text is read from the list adapter's views, and the door total is summed from leaderBoardList.
 * pickDate and quickDate drive the two ways of changing the date range.
 */
package com.melsalia.leadapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.melsalia.leadapp.model.Report;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest extends AppTestSupport {

    LeaderBoardActivity open() {
        saveUser("ann", "ann123");
        LeaderBoardActivity board = launch(LeaderBoardActivity.class);
        waitFor(() -> board.leaderboardItemAdapter != null);
        return board;
    }

    static String rowCount(LeaderBoardActivity board) {
        return ((TextView) board.findViewById(R.id.txt_rowcount)).getText().toString();
    }

    /** Each shown row as "name doors leads estimates", read from the row views. */
    static List<String> rows(LeaderBoardActivity board) {
        ListView list = board.findViewById(R.id.listview_leaderboard);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.row_name)).getText() + " " + ((TextView) row.findViewById(R.id.row_doors)).getText()
                    + " " + ((TextView) row.findViewById(R.id.row_leads)).getText() + " " + ((TextView) row.findViewById(R.id.row_estimates)).getText());
        }
        return rows;
    }

    static int doors(LeaderBoardActivity board) {
        int doors = 0;
        // Sums doors over the loaded reports; the tests compare this total with counts of stored
        // leads.
        for (Report report : board.leaderBoardList) {
            doors += report.getDoors();
        }
        return doors;
    }

    static void pickDate(LeaderBoardActivity board, int button, LocalDate date) {
        board.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, hence the minus one; the wait ends once the
        // positive button has closed the picker.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !picker.isShowing());
    }

    static void quickDate(LeaderBoardActivity board, int position) {
        board.findViewById(R.id.quickDate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.lv_list)).performItemClick(null, position, position);
        // Clearing the list first means the wait below ends only once the chosen range has been
        // reloaded; the old, non-empty list would otherwise pass at once.
        board.leaderBoardList = new ArrayList<>();
        dialog.findViewById(R.id.txt_done).performClick();
        waitFor(() -> !board.leaderBoardList.isEmpty());
    }

    @Test
    public void openingShowsTodaysRows() {
        LeaderBoardActivity board = open();
        assertEquals("Total Number of Rows : 2", rowCount(board));
        assertEquals(List.of("Ann Rivera 3 2 1", "Ben Ortiz 1 1 0"), rows(board));
    }

    @Test
    public void headerSortIsKeptForANewRange() {
        LeaderBoardActivity board = open();
        // Each click on the leads header flips the order: first ascending by lead count (Ben 1,
        // Ann 2), then descending.
        board.findViewById(R.id.txt_lead).performClick();
        assertEquals(List.of("Ben Ortiz 1 1 0", "Ann Rivera 3 2 1"), rows(board));
        board.findViewById(R.id.txt_lead).performClick();
        assertEquals(List.of("Ann Rivera 3 2 1", "Ben Ortiz 1 1 0"), rows(board));

        // A third click returns to ascending order, and the new range starting eight days back
        // keeps it: Ben's 1 lead sorts before Ann's 4, with a door total of 2 + 7 = 9.
        board.findViewById(R.id.txt_lead).performClick();

        pickDate(board, R.id.startDate, LocalDate.now().minusDays(8));
        waitFor(() -> doors(board) == 9);
        assertEquals(List.of("Ben Ortiz 2 1 1", "Ann Rivera 7 4 1"), rows(board));
    }

    @Test
    public void aStartAfterTheEndIsRefusedAndAnEmptyRangeSaysSo() throws Exception {
        LeaderBoardActivity board = open();
        // An end date 100 days ago falls before the start, so it is refused and the two rows stay;
        // the sleep and wait let any pending reload settle before the count is checked.
        pickDate(board, R.id.endDate, LocalDate.now().minusDays(100));
        assertEquals("Please check the Date", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(2, board.leaderBoardList.size());

        // A start 101 days ago makes the range valid but empty, which clears the list and disables
        // the leads header.
        pickDate(board, R.id.startDate, LocalDate.now().minusDays(101));
        waitFor(() -> "No Record Found".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(board.leaderBoardList.isEmpty());
        assertFalse(board.findViewById(R.id.txt_lead).isEnabled());
    }

    @Test
    public void quickDatesReloadTheirRanges() {
        LeaderBoardActivity board = open();
        board.findViewById(R.id.quickDate).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        // The quick date dialog offers six presets, each with an icon.
        assertEquals(6, options.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            assertNotNull(((ImageView) options.getAdapter().getView(i, null, options).findViewById(R.id.leadsIcon)).getDrawable());
        }

        // Preset 1 is yesterday; choosing it also relabels the quick date button.
        quickDate(board, 1);
        assertEquals(List.of("Ann Rivera 1 1 0"), rows(board));
        assertEquals("Yesterday", ((TextView) board.findViewById(R.id.quickDate)).getText().toString());

        // with(DayOfWeek.MONDAY) gives this ISO week's Monday, so preset 2 should count the stored
        // leads added from that Monday through Sunday, parsed in the server's yyyy-MM-dd HH:mm:ss
        // form.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        int thisWeek = 0;
        for (JsonElement lead : server.data.getAsJsonArray("leads")) {
            LocalDate added = LocalDateTime.parse(lead.getAsJsonObject().get("added_on").getAsString(),
                    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).toLocalDate();
            thisWeek += added.isBefore(monday) || added.isAfter(monday.plusDays(6)) ? 0 : 1;
        }
        quickDate(board, 2);
        assertEquals(thisWeek, doors(board));

        // Preset 5 covers every stored lead, so the door total equals the lead count; the rows' 8
        // and 3 doors add up to 11 stored leads.
        quickDate(board, 5);
        assertEquals(server.data.getAsJsonArray("leads").size(), doors(board));
        assertEquals(List.of("Ann Rivera 8 4 1", "Ben Ortiz 3 2 1"), rows(board));
    }

    @Test
    public void helpOpensAndCloses() {
        LeaderBoardActivity board = open();
        shadowOf(board).clickMenuItem(R.id.action_help);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        // The close icon dismisses the help dialog.
        help.findViewById(R.id.iv_close).performClick();
        assertFalse(help.isShowing());
    }
}
