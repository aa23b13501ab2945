package com.bitmovin.player.ads;

import org.jetbrains.annotations.Nullable;

import java.util.regex.Pattern;

class AdTimeParser {

    /**
     * Seconds per part, counted from the right: seconds, minutes, hours, days. The pattern allows
     * at most three parts, so the last entry is never reached.
     */
    private static final int[] secondsMultipliers = {1, 60, 3600, 86400};

    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(AdTimeParser.class);

    private AdTimeParser() {}

    /**
     * Converts a time offset into seconds from the start of the video. "pre" is the start of the video, "post" is
     * its end.
     *
     * @param timeOffset The supported formats:
     * Format                 Example
     * hh:mm:ss.mmm           01:05:00.340
     * hh:mm:ss               03:32:30
     * mm:ss.mmm              25:01.340
     * mm:ss                  25:01
     * ss.mmm                 58.334
     * ss                     58
     * "pre" (Pre roll)       pre
     * "post" (Post roll)     post
     * a percentage           50% (Mid roll)
     * @param auxDuration duration used for "post" and percentages.
     *
     * @return the time offset in seconds, or 0 if it is null or not supported
     */
    public static double parseTimeOffset(@Nullable String timeOffset, double auxDuration) {
        if (timeOffset == null) {
            logger.error("the text was null and was converted to 0");
            return 0;
        }

        String regexMatch = "pre|post|[0-9]+%|([0-9]+:)?([0-9]+:)?[0-9]+(\\.[0-9]+)?";

        // Compiled on every call. Case-insensitive, so "PRE" and "Post" match too. Percentages
        // take whole numbers only, so "12.5%" does not match and returns 0.
        Pattern rg = Pattern.compile(regexMatch, Pattern.CASE_INSENSITIVE);

        // if format is ok
        if (rg.matcher(timeOffset).matches()) {
            // "post" resolves to the given duration.
            if (timeOffset.equalsIgnoreCase("post"))
                return auxDuration;

            if (timeOffset.equalsIgnoreCase("pre"))
                return 0.0;

            if (timeOffset.endsWith("%"))
                return auxDuration * (Double.parseDouble(timeOffset.substring(0, timeOffset.length() - 1)) / 100.0);

            // colon separated parts, the last one holds the seconds
            String[] parts = timeOffset.split(":");
            double result = 0;
            for (int i = 0; i < parts.length; i++) {
                // For example, "01:05:00.340" splits into 01, 05 and 00.340 and gives 0.34 + 5*60
                // + 1*3600 = 3900.34. Parts are not range-checked, so "1:90" gives 150.
                result += secondsMultipliers[i] * Double.parseDouble(parts[parts.length - 1 - i]);
            }
            return result;
        } else {
            // format not supported
            logger.error("the format of the text is not supported for convertion to a time. return 0");
            return 0.0;
        }
    }

}
