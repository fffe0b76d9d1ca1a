package com.cyreTra.Object;

/**
 * The answer of a follow-up request (processNewCustomerEN, processType 2): 0 when it was done,
 * otherwise the error text.
 */
public class Result {
    private int Result = -1;
    private String ErrorMessage = "";

    public int getResult() { return Result; }
    public String getErrorMessage() { return ErrorMessage; }
}
