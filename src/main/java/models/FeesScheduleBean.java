/*
 * Filled by Gson from a mobile_FeeSchedule row; the installment number, due date and amount all
 * stay unparsed strings.
 */
package models;

/**
 * One installment of the payment schedule.
 */
public class FeesScheduleBean {

    private String installmentNo;
    private String dueDate;
    private String amount;

    public String getInstallmentNo() {
        return installmentNo;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getAmount() {
        return amount;
    }
}
