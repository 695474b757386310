package com.ralviria.recordlib.service.model.base;

/**
 * The settings of a section of a short video recording; RecRate is the speed the section is
 * recorded at, as a factor of real time (below 1 slows the picture down when it plays).
 */
public class SectionConfig {

    public enum RecRate {
        LOW_SPEED(1f / 3f),
        HALF_SPEED(0.5f),
        NORMAL_SPEED(1f),
        DOUBLE_SPEED(2f),
        THREE_SPEED(3f);

        public final float speed;

        RecRate(float speed) {
            this.speed = speed;
        }
    }
}
