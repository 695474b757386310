package com.cmcm.letter.view.chat;

/**
 * One action of a chat message's long-press menu: its index (1 save or copy, 2 delete, 3 report),
 * given to the tapped view as its tag, and the string resource of its label.
 */
public class LetterTipItem {

    public int id;

    public int text;
}
