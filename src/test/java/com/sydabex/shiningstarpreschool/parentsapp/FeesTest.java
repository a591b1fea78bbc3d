/*
 * Opens FeesActivity for student 101 and waits until both the payment list and the fee schedule
 * have loaded. It then checks the three totals, the fields shown on payment rows and the payment
 * schedule dialog. Dates are compared with SchoolServer.date offsets from today.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Fees, through FeesActivity started by its intent. */
public class FeesTest extends AppTestBase {

    /**
     * A null convertView gives a fresh row, so nothing carries over from a recycled view.
     */
    private View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void totalsPaymentsAndSchedule() throws Exception {
        signIn("101");
        FeesActivity activity = Robolectric.buildActivity(FeesActivity.class, new Intent(context, FeesActivity.class)).setup().get();
        // Both conditions are needed: the totals and rows come from the payments, and the dialog
        // uses the schedule list.
        waitFor(() -> activity.feesListView.getAdapter() != null && activity.feesScheduleBeanList.size() > 0, 5000);

        // Instalments of Nursery: 12000 + 9000 + 9000; paid 12000 and 4500, the 9000 cheque bounced.
        assertEquals("Total Amount: 30000", activity.totalFeesAmount_TextView.getText().toString());
        // 12000 + 4500 = 16500; the bounced cheque is not counted, and 30000 - 16500 leaves 13500
        // pending.
        assertEquals("Collected Amount: 16500", activity.totalFeesReceiveAmount_TextView.getText().toString());
        assertEquals("Pending Amount: 13500", activity.pendingFeesAmount_TextView.getText().toString());
        assertEquals(3, activity.feesListView.getAdapter().getCount());
        // Row 0 is the online payment from five days ago. A payment that is not by cheque hides
        // the cheque number layout.
        View online = row(activity.feesListView, 0);
        assertEquals("4500", text(online, R.id.collectedFee_TextView));
        assertEquals("Online", text(online, R.id.paymentMode_TextView));
        assertEquals(SchoolServer.date(-5, "dd/MM/yyyy"), text(online, R.id.paymentDate_TextView));
        assertEquals(View.GONE, online.findViewById(R.id.chequeNoLayout).getVisibility());
        // The bounced cheque is still listed, with its number and its cheque date shown.
        View cheque = row(activity.feesListView, 1);
        assertEquals("204518", text(cheque, R.id.chequeNo_TextView));
        assertEquals("Bounced", text(cheque, R.id.paymentStatus_TextView));
        assertEquals(View.VISIBLE, cheque.findViewById(R.id.chequeDateLayout).getVisibility());

        // The schedule opens in a dialog listing the three instalments; the last is due 60 days
        // ahead.
        activity.paymentSchedule_Button.performClick();
        assertTrue(activity.dialogConversation.isShowing());
        assertEquals(3, activity.dialog_lvConversation.getAdapter().getCount());
        View last = row(activity.dialog_lvConversation, 2);
        assertEquals("3", text(last, R.id.installmentTextView));
        assertEquals(SchoolServer.date(60, "dd/MM/yyyy"), text(last, R.id.lastDateTextView));
        assertEquals("9000", text(last, R.id.amountTextView));
    }
}
