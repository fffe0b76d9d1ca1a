package com.cyreTra.Object;

/**
 * A group of a billing account: whether a group must be chosen (Mandatory) and whether it needs
 * a PO (PORequired). Shown by its name.
 */
public class AccountGroupList {
    private String AccountGroup = "";
    private int Mandatory, PORequired;

    public String getAccountGroup() { return AccountGroup; }
    public int getMandatory() { return Mandatory; }
    public int getPORequired() { return PORequired; }

    @Override
    public String toString() { return AccountGroup; }
}
