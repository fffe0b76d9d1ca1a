/*
 * Holds a trip's price breakdown as text, amounts and percents alike, with the labels shown beside
 * tax and gratuities. Nothing here parses or adds the values.
 */
package com.cyreTra.Object;

/**
 * The price of a trip as processGetTripPriceByTripID gives it. ListAdditionalCharges holds
 * "name[!]amount" items joined by "[$]".
 */
public class TripTotal {
    /**
     * Amounts start as "0", so an answer missing one still reads as zero, while labels and the
     * charge list start empty. For example, "Fuel[!]10[$]Toll[!]5" lists two charges: Fuel 10 and
     * Toll 5.
     */
    private String TripCharges = "0", ListAdditionalCharges = "", TotalAdditionalCharges = "0", Tax_Pct = "0",
            TaxAmount = "0", Gratuity_Pct = "0", GratuityAmount = "0", Special_Gratuity = "0", CustomerTotal = "0",
            Deposit = "0", TotalDue = "0", LabelTax = "", LabelGratuity = "", LabelSpecialGratuity = "";

    public String getTripCharges() { return TripCharges; }
    public String getListAdditionalCharges() { return ListAdditionalCharges; }
    public String getTotalAdditionalCharges() { return TotalAdditionalCharges; }
    public String getTax_Pct() { return Tax_Pct; }
    public String getTaxAmount() { return TaxAmount; }
    public String getGratuity_Pct() { return Gratuity_Pct; }
    public String getGratuityAmount() { return GratuityAmount; }
    public String getSpecial_Gratuity() { return Special_Gratuity; }
    public String getCustomerTotal() { return CustomerTotal; }
    public String getDeposit() { return Deposit; }
    public String getTotalDue() { return TotalDue; }
    public String getLabelTax() { return LabelTax; }
    public String getLabelGratuity() { return LabelGratuity; }
    public String getLabelSpecialGratuity() { return LabelSpecialGratuity; }
}
