package com.cyreTra.Object;

/**
 * The answer of processNewCustomerEN and of the reservation's later steps: a result id ("0" done)
 * and its description.
 */
public class Result_Step_2 {
    private String ResultID = "", ResultDescription = "";

    public String getResultID() { return ResultID; }
    public String getResultDescription() { return ResultDescription; }
}
