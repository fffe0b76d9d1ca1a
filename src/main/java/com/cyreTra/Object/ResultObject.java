package com.cyreTra.Object;

/**
 * A result id (0 done) and its description, as pull_parse reads them from an XML answer.
 */
public class ResultObject {
    private int ResultID = -1;
    private String ResultDes = "";

    public int getResultID() { return ResultID; }
    public void setResultID(int resultID) { ResultID = resultID; }
    public String getResultDes() { return ResultDes; }
    public void setResultDes(String resultDes) { ResultDes = resultDes; }
}
