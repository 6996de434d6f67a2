/*
 * Lists sampling periods from 0 seconds to a year, each with a length in seconds, a period name
 * and a time label. It maps numeric or named input to one of them and falls back to MINUTE_15 when
 * nothing matches.
 */
package com.huawei.cbb.olap.dump.model;

public enum Period {
    MINUTE_0(0, "0", "m0"), SECOND_1(1, "1s", "s1"), SECOND_30(30, "30s", "s30"),

    MINUTE_1(60, "1", "m1"), MINUTE_5(300, "5", "m5"), MINUTE_15(900, "15", "m15"), MINUTE_30(
            1800, "30", "m30"), HOUR(3600, "60", "m60"), DAY(86400, "1440",
                    "m1440"), WEEK(604800, "10080", "m10080"), MONTH(2592000, "43200",
                            "m43200"), SEASON(7776000, "129600", "m129600"), YEAR(31536000, "525600",
                                    "m525600");

    private static final int SECOND_1_FLAG = -1;

    public static final int SECOND_30_FLAG = -30;

    private int value;

    private String periodName;

    private String timeLabel;

    private static final float TOLERANCE = 0.0000001f;

    Period(int value, String periodName, String timeLabel) {
        this.value = value;
        this.periodName = periodName;
        this.timeLabel = timeLabel;
    }

    /**
     * Flags -30 and -1 pick SECOND_30 and SECOND_1. Otherwise the method returns the first
     * constant, in declaration order, whose value exceeds the input minus the tolerance. So 45
     * gives MINUTE_1, any other negative gives MINUTE_0, and anything above a year gives
     * MINUTE_15.
     */
    public static Period valueOf(double value) {
        if (value == SECOND_30_FLAG) {
            return SECOND_30;
        }
        if (value == SECOND_1_FLAG) {
            return SECOND_1;
        }
        for (Period period : Period.values()) {
            if (value - (float) period.value < TOLERANCE) {
                return period;
            }
        }
        return Period.MINUTE_15;
    }

    /**
     * Exact, case-sensitive match on names such as 5 or 1440; an unknown or null name gives
     * MINUTE_15.
     */
    public static Period getPeriodByPeriodName(String periodName) {
        for (Period period : Period.values()) {
            if (period.getPeriodName().equals(periodName)) {
                return period;
            }
        }
        return Period.MINUTE_15;
    }

    public long getValue() {
        return this.value;
    }

    public String getPeriodName() {
        return this.periodName;
    }

    public String getTimeLabel() {
        return timeLabel;
    }
}
