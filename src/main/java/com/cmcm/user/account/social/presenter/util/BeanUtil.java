/*
 * Converts between SnsAccountBO and DBSnsAcPo field by field.
 */
package com.cmcm.user.account.social.presenter.util;

import com.cmcm.user.account.social.model.db.DBSnsAcPo;
import com.cmcm.user.account.social.view.BO.SnsAccountBO;

/**
 * Copies a linked account between its screen form and its table row.
 */
public class BeanUtil {

    public static DBSnsAcPo toPo(SnsAccountBO bo) {
        return new DBSnsAcPo(bo.snsName, bo.uid, bo.snsUid, bo.userName, bo.snsLink, bo.snsAccessToken,
                bo.bindStatus, bo.isPublic);
    }

    public static SnsAccountBO toSnsAccountBO(DBSnsAcPo po) {
        // The row has no extra column, so the screen form always gets an empty extra, and
        // isRealMobile, work, school and interest keep the BO's defaults of 0 and empty strings.
        return new SnsAccountBO(po.getSnsName(), po.getUid(), po.getSnsUid(), po.getUserName(), po.getSnsLink(),
                po.getSnsAccessToken(), po.getBindStatus(), po.getIsPublic(), "");
    }
}
