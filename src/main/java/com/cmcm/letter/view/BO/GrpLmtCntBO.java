package com.cmcm.letter.view.BO;

/**
 * The answer to buying a larger member limit for a group: the new limit, and the server's code
 * when the purchase was refused (453: the balance is too low).
 */
public class GrpLmtCntBO {

    public int limit;

    public int code;
}
