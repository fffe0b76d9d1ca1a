package com.cyreTra.Object;

import java.util.ArrayList;

/**
 * The reservation being booked, filled step by step by BS_0_Main and its steps: pickup time
 * (text in BS_1_Pickup_Date_Time.FormatDateTime), hourly duration (0 for point to point), the
 * stops, the passenger count, the vehicle type, the promotion, the payment (Payment_isNew when
 * its card was typed rather than taken unchanged from the profile), the customer's PO and the
 * notes.
 */
public class Reservation_BS {
    private String PUDateTime = "", RunType = "", Notes = "", CustomerPO = "";
    private boolean Payment_isNew;
    private Double Duration = 0.0;
    private int Passenger_Count = 1;
    private ArrayList<BS_Pudo> PUDO_List = new ArrayList<>();
    private BS_VehicleType VehicleType = new BS_VehicleType();
    private BS_Promotion Promotion = new BS_Promotion();
    private BS_PaymentHistory PaymentHistory = new BS_PaymentHistory();

    public String getPUDateTime() { return PUDateTime; }
    public void setPUDateTime(String puDateTime) { PUDateTime = puDateTime; }
    public String getRunType() { return RunType; }
    public void setRunType(String runType) { RunType = runType; }
    public String getNotes() { return Notes; }
    public void setNotes(String notes) { Notes = notes; }
    public Double getDuration() { return Duration; }
    public void setDuration(Double duration) { Duration = duration; }
    public int getPassenger_Count() { return Passenger_Count; }
    public void setPassenger_Count(int count) { Passenger_Count = count; }
    public ArrayList<BS_Pudo> getPUDO_List() { return PUDO_List; }
    public BS_VehicleType getVehicleType() { return VehicleType; }
    public void setVehicleType(BS_VehicleType vehicleType) { VehicleType = vehicleType; }
    public BS_Promotion getPromotion() { return Promotion; }
    public BS_PaymentHistory getPaymentHistory() { return PaymentHistory; }
    public void setPaymentHistory(BS_PaymentHistory paymentHistory) { PaymentHistory = paymentHistory; }
    public boolean isPayment_isNew() { return Payment_isNew; }
    public void setPayment_isNew(boolean isNew) { Payment_isNew = isNew; }
    public String getCustomerPO() { return CustomerPO; }
    public void setCustomerPO(String customerPO) { CustomerPO = customerPO; }
}
