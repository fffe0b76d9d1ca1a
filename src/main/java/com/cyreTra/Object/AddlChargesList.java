package com.cyreTra.Object;

import java.io.Serializable;

/**
 * One additional charge in a trip's detail (Trip_Detail); nothing reads its values.
 */
public class AddlChargesList implements Serializable {
    private static final long serialVersionUID = 1L;
}
