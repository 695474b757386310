/*
 * A plain mutable holder for one remote stream's pull statistics. Every field is a private value
 * with a matching getter and setter, and there are no checks, no derived values and no
 * synchronization, so the code that fills it does all the arithmetic. Fields start at Java
 * defaults, null strings and zero numbers, until they are set. Sums and sample counts are kept
 * apart, so any average is worked out by the reader. The loss buckets and both gear sets are
 * separate ints rather than arrays.
 */
package com.ralviria.recordlib.service.model.processor;

/**
 * What a video call's reporter keeps of one other member's pulled stream: who and which
 * stream, when the pull started and its first and last frames came, the frames got, and the
 * sampled audio and video bitrates (minimum, maximum, total over totalNum samples) with the
 * packet-loss buckets (up to 1%, 5%, 10%, above). statisticsNum counts the quality callbacks
 * between two samples. The gear counts bin the stream's frame rate: gear 1 (lowest) to 5 count
 * the seconds by the frames got in them, and the frames by the time since the one before.
 */
public class VcallReportDataForOther {

    private String beamUserID;
    /**
     * VcallReportPullData.getOtherInfoForStreamID matches records on this value. A record whose
     * streamID is still null is therefore never found by stream, only by its map key.
     */
    private String streamID;
    /**
     * The three timestamps are longs with no unit fixed here, and 0 is their unset default. A span
     * such as firstFreamTS - startTS only means something once both are non-zero.
     */
    private long startTS;
    private long firstFreamTS;
    private long endFreamTS;
    /**
     * A long, unlike the int counters. The setter overwrites the value, so adding frames takes a
     * get, an add and a set.
     */
    private long getFreamTotalNum;
    /**
     * Kept apart from totalNum: this counts callbacks, while totalNum counts the samples whose
     * bitrates went into the two totals.
     */
    private int statisticsNum;
    /**
     * The divisor for both bitrate totals. For example, pullAudiobitrateTotal 480.0 over totalNum
     * 4 gives an average of 120.0. While totalNum is still 0, the double division yields Infinity,
     * or NaN for 0.0/0, rather than throwing.
     */
    private int totalNum;
    /**
     * Starts at 0.0, so a running minimum taken with Math.min against this field stays 0.0 unless
     * the first sample is stored directly. The same holds for pullVideoBitrateMin.
     */
    private double pullAudioBitrateMin;
    private double pullAudioBitrateMax;
    /**
     * A running sum of sampled audio bitrates. Because it is a double, precision rather than
     * overflow limits it over long calls.
     */
    private double pullAudiobitrateTotal;
    private double pullVideoBitrateMin;
    private double pullVideoBitrateMax;
    private double pullVideobitrateTotal;
    /**
     * The four loss fields are counts of samples, not rates. When each sample raises exactly one
     * bucket, their sum is the number of samples bucketed.
     */
    private int pullPktLostRate0;
    private int pullPktLostRate1;
    private int pullPktLostRate2;
    private int pullPktLostRate3;
    /**
     * Int tallies from gear 1, the lowest band, to gear 5. Many slow seconds show as a large
     * gear1FpsCount next to a small gear5FpsCount.
     */
    private int gear1FpsCount;
    private int gear2FpsCount;
    private int gear3FpsCount;
    private int gear4FpsCount;
    private int gear5FpsCount;
    /**
     * The interval gears count frames by the gap before each frame, while the fps gears count
     * seconds, so their totals differ. For example, ten seconds at 15 fps add 10 across the fps
     * gears but about 150 across the interval gears.
     */
    private int gear1IntervalCount;
    private int gear2IntervalCount;
    private int gear3IntervalCount;
    private int gear4IntervalCount;
    private int gear5IntervalCount;

    /**
     * Every accessor below is a plain read or write. Setters overwrite the field and never
     * accumulate.
     */
    public String getBeamUserID() {
        return beamUserID;
    }

    public void setBeamUserID(String beamUserID) {
        this.beamUserID = beamUserID;
    }

    public String getStreamID() {
        return streamID;
    }

    public void setStreamID(String streamID) {
        this.streamID = streamID;
    }

    public long getStartTS() {
        return startTS;
    }

    public void setStartTS(long startTS) {
        this.startTS = startTS;
    }

    public long getFirstFreamTS() {
        return firstFreamTS;
    }

    public void setFirstFreamTS(long firstFreamTS) {
        this.firstFreamTS = firstFreamTS;
    }

    public long getEndFreamTS() {
        return endFreamTS;
    }

    public void setEndFreamTS(long endFreamTS) {
        this.endFreamTS = endFreamTS;
    }

    public long getGetFreamTotalNum() {
        return getFreamTotalNum;
    }

    public void setGetFreamTotalNum(long getFreamTotalNum) {
        this.getFreamTotalNum = getFreamTotalNum;
    }

    public int getStatisticsNum() {
        return statisticsNum;
    }

    public void setStatisticsNum(int statisticsNum) {
        this.statisticsNum = statisticsNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public double getPullAudioBitrateMin() {
        return pullAudioBitrateMin;
    }

    public void setPullAudioBitrateMin(double pullAudioBitrateMin) {
        this.pullAudioBitrateMin = pullAudioBitrateMin;
    }

    public double getPullAudioBitrateMax() {
        return pullAudioBitrateMax;
    }

    public void setPullAudioBitrateMax(double pullAudioBitrateMax) {
        this.pullAudioBitrateMax = pullAudioBitrateMax;
    }

    public double getPullAudiobitrateTotal() {
        return pullAudiobitrateTotal;
    }

    public void setPullAudiobitrateTotal(double pullAudiobitrateTotal) {
        this.pullAudiobitrateTotal = pullAudiobitrateTotal;
    }

    public double getPullVideoBitrateMin() {
        return pullVideoBitrateMin;
    }

    public void setPullVideoBitrateMin(double pullVideoBitrateMin) {
        this.pullVideoBitrateMin = pullVideoBitrateMin;
    }

    public double getPullVideoBitrateMax() {
        return pullVideoBitrateMax;
    }

    public void setPullVideoBitrateMax(double pullVideoBitrateMax) {
        this.pullVideoBitrateMax = pullVideoBitrateMax;
    }

    public double getPullVideobitrateTotal() {
        return pullVideobitrateTotal;
    }

    public void setPullVideobitrateTotal(double pullVideobitrateTotal) {
        this.pullVideobitrateTotal = pullVideobitrateTotal;
    }

    public int getPullPktLostRate0() {
        return pullPktLostRate0;
    }

    public void setPullPktLostRate0(int pullPktLostRate0) {
        this.pullPktLostRate0 = pullPktLostRate0;
    }

    public int getPullPktLostRate1() {
        return pullPktLostRate1;
    }

    public void setPullPktLostRate1(int pullPktLostRate1) {
        this.pullPktLostRate1 = pullPktLostRate1;
    }

    public int getPullPktLostRate2() {
        return pullPktLostRate2;
    }

    public void setPullPktLostRate2(int pullPktLostRate2) {
        this.pullPktLostRate2 = pullPktLostRate2;
    }

    public int getPullPktLostRate3() {
        return pullPktLostRate3;
    }

    public void setPullPktLostRate3(int pullPktLostRate3) {
        this.pullPktLostRate3 = pullPktLostRate3;
    }

    public int getGear1FpsCount() {
        return gear1FpsCount;
    }

    public void setGear1FpsCount(int gear1FpsCount) {
        this.gear1FpsCount = gear1FpsCount;
    }

    public int getGear2FpsCount() {
        return gear2FpsCount;
    }

    public void setGear2FpsCount(int gear2FpsCount) {
        this.gear2FpsCount = gear2FpsCount;
    }

    public int getGear3FpsCount() {
        return gear3FpsCount;
    }

    public void setGear3FpsCount(int gear3FpsCount) {
        this.gear3FpsCount = gear3FpsCount;
    }

    public int getGear4FpsCount() {
        return gear4FpsCount;
    }

    public void setGear4FpsCount(int gear4FpsCount) {
        this.gear4FpsCount = gear4FpsCount;
    }

    public int getGear5FpsCount() {
        return gear5FpsCount;
    }

    public void setGear5FpsCount(int gear5FpsCount) {
        this.gear5FpsCount = gear5FpsCount;
    }

    public int getGear1IntervalCount() {
        return gear1IntervalCount;
    }

    public void setGear1IntervalCount(int gear1IntervalCount) {
        this.gear1IntervalCount = gear1IntervalCount;
    }

    public int getGear2IntervalCount() {
        return gear2IntervalCount;
    }

    public void setGear2IntervalCount(int gear2IntervalCount) {
        this.gear2IntervalCount = gear2IntervalCount;
    }

    public int getGear3IntervalCount() {
        return gear3IntervalCount;
    }

    public void setGear3IntervalCount(int gear3IntervalCount) {
        this.gear3IntervalCount = gear3IntervalCount;
    }

    public int getGear4IntervalCount() {
        return gear4IntervalCount;
    }

    public void setGear4IntervalCount(int gear4IntervalCount) {
        this.gear4IntervalCount = gear4IntervalCount;
    }

    public int getGear5IntervalCount() {
        return gear5IntervalCount;
    }

    public void setGear5IntervalCount(int gear5IntervalCount) {
        this.gear5IntervalCount = gear5IntervalCount;
    }
}
