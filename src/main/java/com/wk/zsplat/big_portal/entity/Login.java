package com.wk.zsplat.big_portal.entity;

/**
 * The signed-in user, read with Gson from the getPerInfo.do reply kept in SharedPreferences under
 * PublicUtil.LOGIN.
 */
public class Login {
    private String userId;
    private String orgNo;
    private String idCode;
    private String usrNam;
    private String orgName;
    private String position;

    public String getUserId() {
        return userId;
    }

    public String getOrgNo() {
        return orgNo;
    }

    public String getIdCode() {
        return idCode;
    }

    public String getUsrNam() {
        return usrNam;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPosition() {
        return position;
    }
}
