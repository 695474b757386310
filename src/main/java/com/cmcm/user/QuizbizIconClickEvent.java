package com.cmcm.user;

/** Posted on the event bus when the quiz icon of a feature tag is clicked. */
public class QuizbizIconClickEvent {
}
