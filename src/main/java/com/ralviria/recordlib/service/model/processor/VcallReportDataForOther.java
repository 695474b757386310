package com.ralviria.recordlib.service.model.processor;

/**
 * What a video call's reporter keeps of one other member's pulled stream: who and which
 * stream, when the pull started and its first and last frames came, the frames got, and the
 * sampled audio and video bitrates (minimum, maximum, total over totalNum samples) with the
 * packet-loss buckets (up to 1%, 5%, 10%, above). statisticsNum counts the quality callbacks
 * between two samples.
 */
public class VcallReportDataForOther {

    private String beamUserID;
    private String streamID;
    private long startTS;
    private long firstFreamTS;
    private long endFreamTS;
    private long getFreamTotalNum;
    private int statisticsNum;
    private int totalNum;
    private double pullAudioBitrateMin;
    private double pullAudioBitrateMax;
    private double pullAudiobitrateTotal;
    private double pullVideoBitrateMin;
    private double pullVideoBitrateMax;
    private double pullVideobitrateTotal;
    private int pullPktLostRate0;
    private int pullPktLostRate1;
    private int pullPktLostRate2;
    private int pullPktLostRate3;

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
}
