/*
 * Holds one item of a radar chart: label, value, unit, layer, colour, text size, padding and id,
 * plus a Region the constructor leaves null. Builder carries defaults, and build copies its fields
 * into a new RadarData.
 */
package com.cmcm.cmlive.activity.uplivend.widget;

import android.graphics.Region;

import org.jetbrains.annotations.NotNull;

public class RadarData {
    String name;
    double value;
    String unit;
    int index; // 当前的的等级项目属于第几层
    int color; // 当前等级项目的颜色ARGB
    int textSize; // 当前等级项目文字的大小
    int padding; // 当前等级项目文字和当前项目边线所在x轴的空隙
    int id;

    Region region;

    public RadarData(@NotNull String name, @NotNull double value, @NotNull String unit, int index, int color, int textSize, int padding, int id) {
        this.name = name;
        this.value = value;
        this.unit = unit;
        this.index = index;
        this.color = color;
        this.textSize = textSize;
        this.padding = padding;
        this.id = id;
    }

    public static class Builder {
        @NotNull
        public String name;
        @NotNull
        public double value;
        @NotNull
        public String unit;

        public int id;

        /**
         * The layer stays -1 unless the caller sets it.
         */
        public int index = -1;//当前的的等级项目属于第几层

        /**
         * Alpha 0x66 is 102 of 255, which is 40% opacity.
         */
        private int color = 0x66FFFFFF; // 默认当前等级项目的颜色为透明度为40%的白色

        private int textSize = 16; // 默认当前等级项目文字的大小

        private int padding = 12;  // 默认当前等级项目文字和当前项目边线所在x轴的空隙


        public final RadarData build() {
            return new RadarData(name, value, unit, index, color, textSize, padding, id);
        }
    }
}
