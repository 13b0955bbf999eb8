/*
 * Serializable holder for an organization id and name; toString renders orgId "7" and orgNam "HQ"
 * as CompanySys{orgId='7', orgNam='HQ'}.
 */
package com.wk.zsplat.big_portal.entity;

import java.io.Serializable;

public class CompanySys implements Serializable {
    private String orgId;
    private String orgNam;


    @Override
    public String toString() {
        return "CompanySys{" +
                "orgId='" + orgId + '\'' +
                ", orgNam='" + orgNam + '\'' +
                '}';
    }

    public CompanySys(String orgId, String orgNam) {
        this.orgId = orgId;
        this.orgNam = orgNam;
    }

    /**
     * Leaves both fields null until the setters run.
     */
    public CompanySys() {

    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgNam() {
        return orgNam;
    }

    public void setOrgNam(String orgNam) {
        this.orgNam = orgNam;
    }
}
