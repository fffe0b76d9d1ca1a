package com.cyreTra.Object;

import java.io.Serializable;

/**
 * One passenger in a trip's detail (Trip_Detail).
 */
public class PassengersList implements Serializable {
    private static final long serialVersionUID = 1L;
    private String Name = "";

    public String getName() { return Name; }
}
