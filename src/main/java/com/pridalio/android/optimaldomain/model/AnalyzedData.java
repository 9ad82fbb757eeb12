/*
 * Plain mutable holder for one analysis row. Date through standard_deviation_pos mirror the
 * columns of the analyzed-data table, while domain_value and the three id fields carry values that
 * table does not store. Nothing is validated, and toString renders every field on one
 * parenthesized line for logging.
 */
package com.pridalio.android.optimaldomain.model;

public class AnalyzedData {
    public long date;
    public int domain_group_id;
    public int response_time_ms;
    public float timeout_ratio;
    public boolean latest_timeout;
    public float standard_deviation;
    public float result;

    public String domain_value;
    public float response_time_ms_pos;
    public float timeout_ratio_pos;
    public float standard_deviation_pos;

    public int target_domain_id;
    public int group_id;
    public int db_type_id;

    /**
     * Prints domain_value under the label target_domain_value, so the log text and the field name
     * differ.
     */
    @Override
    public String toString() {
        return "(target_domain_value=" + domain_value + ", date=" + date + ", domain_group_id=" + domain_group_id + ", " +
                "target_domain_id=" + target_domain_id + ", group_id=" + group_id + ", db_type_id=" + db_type_id + ", " +
                "response_time_ms=" + response_time_ms + ", timeout_ratio=" + timeout_ratio + ", latest_timeout=" + latest_timeout + ", " +
                "standard_deviation=" + standard_deviation + ", result=" + result + ", " +
                "response_time_ms_pos=" + response_time_ms_pos + ", timeout_ratio_pos=" + timeout_ratio_pos + ", standard_deviation_pos=" + standard_deviation_pos + ")";
    }
}
