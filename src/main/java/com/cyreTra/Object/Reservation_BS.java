package com.cyreTra.Object;

import com.cyreTra.Util.NOTE;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The reservation being booked, filled step by step by BS_0_Main and its steps: pickup time
 * (text in BS_1_Pickup_Date_Time.FormatDateTime), hourly duration (0 for point to point), the
 * stops, the passengers and their count, the vehicle type, the promotion, the payment
 * (Payment_isNew when its card was typed rather than taken unchanged from the profile), the
 * customer's PO, the notes, the occasion and whether it is a VIP trip.
 */
public class Reservation_BS {
    private String PUDateTime = "", RunType = "", Notes = "", CustomerPO = "", Occasion = "", PaymentQuestionSetup = "";
    private boolean Payment_isNew, Vip;
    private Double Duration = 0.0;
    private int Passenger_Count = 1;
    private ArrayList<BS_Pudo> PUDO_List = new ArrayList<>();
    private ArrayList<BS_Passenger> Passenger_List = new ArrayList<>();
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
    public ArrayList<BS_Passenger> getPassenger_List() { return Passenger_List; }
    public String getOccasion() { return Occasion; }
    public String getPaymentQuestionSetup() { return PaymentQuestionSetup; }
    public boolean isVip() { return Vip; }

    /**
     * Fills this new reservation from a booked trip whose detail, stops and passengers are loaded:
     * for BookType 7 (modify) as it is, with its pickup time; for a return trip (1) with its stops
     * in reverse order and the pickup time still to be chosen.
     */
    public void convertDataForBook(int BookType, Trip_List_Item_Parent trip) {
        Trip_Detail detail = trip.getTrip_Detail();
        ArrayList<PUDO> stops = new ArrayList<>(trip.getPUDO_List());
        if (BookType == 1) Collections.reverse(stops);
        for (int i = 0; i < stops.size(); i++) PUDO_List.add(new BS_Pudo(i == 0 ? 0 : i == stops.size() - 1 ? 2 : 1, stops.get(i)));
        for (PassengerInfo p : trip.getPassengerInfo()) Passenger_List.add(new BS_Passenger(p.getName(), String.valueOf(p.getCustomerID())));
        Passenger_Count = detail.getNumOfPassengers();
        if (BookType == 7) {
            PUDateTime = NOTE.convertStringDateToStringDateNewFormat(trip.getPUDate() + " " + trip.getPUTime(),
                    "MM/dd/yy HH:mm", "EEE MMMM dd, yyyy hh:mm a");
        }
        if (detail.getHourlyInd()) {
            Duration = Double.valueOf(detail.getTripDuration());
            RunType = "Hourly";
        }
        // a trip of the stand-in's seed may have no vehicle type id
        VehicleType = new BS_VehicleType(detail.getVehicleTypeID().equals("") ? 0 : Integer.parseInt(detail.getVehicleTypeID()),
                detail.getVehicleType());
        PaymentHistory.setPayMethod(detail.getPaymethod());
        PaymentHistory.setPayType(detail.getPaymentType());
        PaymentHistory.setAcctName(detail.getAccountName());
        PaymentHistory.setCustomerAcct(detail.getPaymethod().equals("4") ? detail.getAccountNumber() : NOTE.decrypt(detail.getCreditCardNum()));
        PaymentHistory.setCard_ExpDt(detail.getAccountExpDate());
        PaymentHistory.setCard_Street(detail.getAccountAddress());
        PaymentHistory.setCard_zip(detail.getAccountZip());
        PaymentHistory.setAccountGroup(detail.getAccountGroup());
        PaymentHistory.seteBiz_CustomerToken(detail.getEBiz_CustomerToken());
        PaymentHistory.seteBiz_CustomerInternalId(detail.getEBiz_CustomerInternalId());
        PaymentHistory.seteBiz_Email(detail.getEBiz_Email());
        CustomerPO = detail.getCustomerPO();
        Notes = detail.getTripNote();
        Occasion = detail.getOccasion();
        Vip = trip.getVip().equals("1");
    }
}
