/*
 * Immutable carrier of one SNS_ACCOUNT row, with one String field for each table column, set once
 * by the constructor and read through getters. DBSnsAcDao builds it from a cursor and writes it
 * back through ContentValues, and BeanUtil converts it to and from SnsAccountBO.
 */
package com.cmcm.user.account.social.model.db;

/**
 * A row of the local linked-account table (SNS_ACCOUNT): one account kind of the user, keyed by
 * that kind's name.
 */
public class DBSnsAcPo {
    private String snsName;
    private String uid;
    private String snsUid;
    private String userName;
    private String snsLink;
    private String snsAccessToken;
    private String bindStatus;
    private String isPublic;

    /**
     * The arguments come in the table's column order, which DBSnsAcDao.loadAll relies on; any of
     * them may be null.
     */
    public DBSnsAcPo(String snsName, String uid, String snsUid, String userName, String snsLink,
                     String snsAccessToken, String bindStatus, String isPublic) {
        this.snsName = snsName;
        this.uid = uid;
        this.snsUid = snsUid;
        this.userName = userName;
        this.snsLink = snsLink;
        this.snsAccessToken = snsAccessToken;
        this.bindStatus = bindStatus;
        this.isPublic = isPublic;
    }

    public String getSnsName() {
        return snsName;
    }

    public String getUid() {
        return uid;
    }

    public String getSnsUid() {
        return snsUid;
    }

    public String getUserName() {
        return userName;
    }

    public String getSnsLink() {
        return snsLink;
    }

    public String getSnsAccessToken() {
        return snsAccessToken;
    }

    public String getBindStatus() {
        return bindStatus;
    }

    public String getIsPublic() {
        return isPublic;
    }
}
