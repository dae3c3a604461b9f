package mtp.peltevan.com.overseas.questionnaire;

import java.io.Serializable;

/**
 * Which questionnaire or notice to open and for whom: activity id, game server, role and level.
 * It travels to the web activities as an Intent extra.
 */
public class MTQSTSurvey implements Serializable {
    private String actId;//活动id
    private String serviceId;//服务器id
    private String roleId;//角色id
    private String level;//角色等级

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
