/*
 * Holds one application version record as plain string fields with getters and setters, plus a
 * single derived check that decides whether the update is mandatory.
 */
package com.pingan.bank.apps.loan.entity;

import java.io.Serializable;

public class VersionEntity implements Serializable {

    private static final long serialVersionUID = -2932697897391638227L;


    public String getVersionName() {
        return VersionName;
    }

    public void setVersionName(String versionName) {
        VersionName = versionName;
    }

    public String getVersionDescription() {
        return VersionDescription;
    }

    public void setVersionDescription(String versionDescription) {
        VersionDescription = versionDescription;
    }

    public String getVersionId() {
        return VersionId;
    }

    public void setVersionId(String versionId) {
        VersionId = versionId;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String mD5) {
        MD5 = mD5;
    }

    public String getUpdateAction() {
        return UpdateAction;
    }

    public void setUpdateAction(String updateAction) {
        UpdateAction = updateAction;
    }

    public String getForcedUpdates() {
        return ForcedUpdates;
    }

    public void setForcedUpdates(String forcedUpdates) {
        ForcedUpdates = forcedUpdates;
    }

    /**
     * Treats ForcedUpdates as mandatory only when it equals Y in either case, so y also counts;
     * null, empty or any other text returns false.
     */
    public boolean isMustUpdate() {
        return "Y".equalsIgnoreCase(ForcedUpdates);
    }

    /**
     * Declared below the accessors; the setters store values unchecked, so any field stays null
     * until it is set.
     */
    private String VersionName;
    private String VersionDescription;
    private String VersionId;
    private String MD5;
    private String UpdateAction;
    private String ForcedUpdates;
    private String ChageVer;

    public String getChageVer() {
        return ChageVer;
    }

    public void setChageVer(String chageVer) {
        ChageVer = chageVer;
    }


}
