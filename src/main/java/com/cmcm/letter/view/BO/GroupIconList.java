package com.cmcm.letter.view.BO;

import java.util.ArrayList;

/**
 * The badges a group can take, each with its price; the one picked is marked selected.
 */
public class GroupIconList {

    public ArrayList<Icon> icons = new ArrayList<>();

    public static class Icon {

        public int id;

        public String url;

        public String price;

        /** 1 when this badge is the one picked, else 0. */
        public int selected;
    }
}
