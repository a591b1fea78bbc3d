package com.sydabex.shiningstarpreschool.parentsapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Day care, through DayCareActivity as the grid opens it. */
public class DayCareTest extends AppTestBase {

    DayCareActivity activity;

    private String cell(int position, int id) {
        RecyclerView list = activity.recyclerView;
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private boolean allSeen() {
        for (JsonElement e : server.data("daycare.json").getAsJsonArray("records")) {
            if (e.getAsJsonObject().get("studentid").getAsInt() == 101 && !e.getAsJsonObject().get("seen").getAsBoolean()) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void todaysRecordsThenAChosenRangeAndTheCountCleared() throws Exception {
        signIn("101");
        Activity home = Robolectric.buildActivity(GridViewActivity1.class).setup().get();
        waitFor(() -> "2".equals(ImageAdapter.DAYCARE), 5000);
        int position = Arrays.asList(GridViewActivity1.GridItems).indexOf("Day Care");
        GridViewActivity1.gridView.performItemClick(null, position, position);
        Intent intent = shadowOf(home).getNextStartedActivity();
        while (intent.getComponent() == null) {
            intent = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(DayCareActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(DayCareActivity.class, intent).setup().get();
        waitFor(() -> activity.recyclerView.getAdapter() != null, 5000);

        assertEquals("Total Hours: 5:15", activity.totalHoursTextView.getText().toString());
        assertEquals(1, activity.recyclerView.getAdapter().getItemCount());
        assertEquals(SchoolServer.date(0, "MM-dd-yyyy"), cell(0, R.id.date_TextView));
        assertEquals("08:30 AM", cell(0, R.id.inTime_TextView));
        assertEquals("01:45 PM", cell(0, R.id.outTime_TextView));
        waitFor(this::allSeen, 5000);

        // the server answers newest first whatever the order of its data
        server.data("daycare.json").getAsJsonArray("records").add(server.data("daycare.json").getAsJsonArray("records").remove(0));
        activity.floatingActionButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        pickDate(dialog.findViewById(R.id.startDate_EditText), -2);
        assertEquals(SchoolServer.date(-2, "MM-dd-yyyy"), ((EditText) dialog.findViewById(R.id.startDate_EditText)).getText().toString());
        dialog.findViewById(R.id.btn_Submit).performClick();
        waitFor(() -> activity.recyclerView.getAdapter().getItemCount() == 3, 5000);

        // 5:15 + 5:15 + 3:30
        assertEquals("Total Hours: 14:00", activity.totalHoursTextView.getText().toString());
        assertEquals(SchoolServer.date(0, "MM-dd-yyyy"), cell(0, R.id.date_TextView));
        assertEquals(SchoolServer.date(-2, "MM-dd-yyyy"), cell(2, R.id.date_TextView));
        assertEquals("3:30", cell(2, R.id.totalHours_TextView));
    }

    @Test
    public void noRecordsIsTold() throws Exception {
        signIn("102");
        activity = Robolectric.buildActivity(DayCareActivity.class, new Intent(context, DayCareActivity.class)).setup().get();
        waitFor(() -> "Record not found".equals(ShadowToast.getTextOfLatestToast()), 5000);

        assertEquals(View.GONE, activity.totalHoursTextView.getVisibility());
        assertNull(activity.recyclerView.getAdapter());
    }
}
