package models;

import java.io.Serializable;

/**
 * The meals of one day (Addedon1). The list goes to CalendarView in an Intent.
 */
public class MealCalenderBean implements Serializable {

    private String Addedon1;
    private String bfast;
    private String brunch;
    private String snacks;
    private String lunch;
    private String dinner;

    public String getAddedon1() {
        return Addedon1;
    }

    public String getBfast() {
        return bfast;
    }

    public String getBrunch() {
        return brunch;
    }

    public String getSnacks() {
        return snacks;
    }

    public String getLunch() {
        return lunch;
    }

    public String getDinner() {
        return dinner;
    }
}
