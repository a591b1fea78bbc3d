/*
 * Holds one fees reply as Gson fills it from JSON: three totals kept as strings, plus a list of
 * payment rows in the nested class. There are no setters, because Gson writes the private fields
 * by reflection, so each field name must match its JSON key exactly.
 */
package models;

import java.util.List;

/**
 * Fee totals with the payments made (lst).
 */
public class FeesBean {

    private String totalFeesAmount;
    private String totalFeesReceiveAmount;
    private String pendingFeesAmount;
    /**
     * Null, not empty, when the reply has no lst key.
     */
    private List<LstBean> lst;

    public String getTotalFeesAmount() {
        return totalFeesAmount;
    }

    public String getTotalFeesReceiveAmount() {
        return totalFeesReceiveAmount;
    }

    public String getPendingFeesAmount() {
        return pendingFeesAmount;
    }

    public List<LstBean> getLst() {
        return lst;
    }

    public static class LstBean {

        private String amount;
        private String paymentModeText;
        private String chequeNo;
        private String chequedate;
        private String addedOn;
        private String isBounce;

        public String getAmount() {
            return amount;
        }

        public String getPaymentModeText() {
            return paymentModeText;
        }

        public String getChequeNo() {
            return chequeNo;
        }

        public String getChequedate() {
            return chequedate;
        }

        public String getAddedOn() {
            return addedOn;
        }

        public String getIsBounce() {
            return isBounce;
        }
    }
}
