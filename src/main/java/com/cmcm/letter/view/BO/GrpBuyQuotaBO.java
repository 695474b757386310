package com.cmcm.letter.view.BO;

/**
 * A refused purchase of one more group place: the server's code (452: the group limit is reached,
 * 453: the balance is too low, 454: the coins were refunded, 455: the level is too low, 231: the
 * quota changed meanwhile).
 */
public class GrpBuyQuotaBO {

    public int errorCode;
}
