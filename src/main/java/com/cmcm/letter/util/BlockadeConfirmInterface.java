package com.cmcm.letter.util;

/**
 * The answer to a block or unblock question.
 */
public interface BlockadeConfirmInterface {
    void onConfirm();

    void onCancel();
}
