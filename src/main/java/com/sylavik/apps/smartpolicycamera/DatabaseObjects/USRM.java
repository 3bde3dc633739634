/*
 * Defines a Sugar ORM record for one user row, with every column held as a public String.
 * SugarRecord supplies the persistence, and implementing Serializable lets whole instances go
 * through Java serialization. No field is parsed or checked here, so dates, flags and ids stay
 * plain text.
 */
package com.sylavik.apps.smartpolicycamera.DatabaseObjects;

import com.orm.SugarRecord;

import java.io.Serializable;

public class USRM extends SugarRecord implements Serializable {
    /**
     * Every field starts as an empty string, so a newly built record returns "" rather than null
     * until something assigns a value.
     */
    public String USRM_USER_CD = "";
    public String USRM_USER_NAME = "";
    public String USRM_COMP_ID = "";
    public String USRM_COMP_TYPE = "";
    public String USRM_PROFILE_ID = "";
    public String USRM_BRNM_ID = "";
    public String USRM_ALLOW_OVERRIDE_RATE = "";
    public String USRM_ALLOW_OVERRIDE_COMM = "";
    public String USRM_ALLOW_ALL_ACCESS = "";
    public String USRM_ALLOW_RN_CHANGES = "";
    public String USRM_INSURER_ID = "";
    public String COMP_CNTR = "";
    public String USRM_EXPIRY_DATE = "";
    public String USRM_STS = "";
    public String USRM_EMAIL_ID = "";
    public String USRM_LAST_LOGIN_DT = "";
    public String USRM_LAST_LOGIN_IP = "";
    public String COMP_STP_ENABLE = "";
    public String COMP_MMNY_ACC = "";
    public String USRM_EXTRA_ONE = "";
    public String USRM_EXTRA_TWO = "";
    public String USRM_EXTRA_THREE = "";
    public String USRM_EXTRA_FOUR = "";
    public String USRM_EXTRA_FIVE = "";
    public String USRM_EXTRA_SIX = "";
    public String USRM_EXTRA_SEVEN = "";
    public String USRM_EXTRA_EIGHT = "";
    public String USRM_EXTRA_NINE = "";
    public String USRM_EXTRA_TEN = "";
}
