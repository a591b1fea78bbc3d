package support;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date picker for an EditText. Dates are written as MM-dd-yyyy, the format DayCareActivity
 * sends to the server.
 */
public class PickDateClass {

    private static final String DATE_FORMAT = "MM-dd-yyyy";
    private EditText editText;
    private Activity activity;

    public PickDateClass(EditText editText, Activity activity) {
        this.editText = editText;
        this.activity = activity;
    }

    /**
     * Opens on today's date; the chosen date replaces the EditText's text.
     */
    public void pickDate() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar chosen = Calendar.getInstance();
                chosen.set(year, month, dayOfMonth);
                editText.setText(new SimpleDateFormat(DATE_FORMAT).format(chosen.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    public static String currentDate() {
        return new SimpleDateFormat(DATE_FORMAT).format(new Date());
    }
}
