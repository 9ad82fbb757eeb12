/*
 * Holds one measurement record as public fields: its domain group, target domain text, start and
 * finish timestamps, error id and device codes. Besides the empty constructor, a copy constructor
 * duplicates another record so a caller can alter the copy without touching the original.
 */
package com.pridalio.android.optimaldomain.model;

public class RawData {
    public int domain_group_id;
    public String target_domain_value;
    public long start_date;
    public long finish_date;
    public int error_id;
    public String usim_country_code;
    public String locale_code;
    public String carrier_code;
    public String os_type;

    public RawData() {}

    /**
     * Copies field by field, and the String fields share the same immutable objects; a null
     * argument throws NullPointerException.
     */
    public RawData(RawData rawData) {
        this.domain_group_id = rawData.domain_group_id;
        this.target_domain_value = rawData.target_domain_value;
        this.start_date = rawData.start_date;
        this.finish_date = rawData.finish_date;
        this.error_id = rawData.error_id;
        this.usim_country_code = rawData.usim_country_code;
        this.locale_code = rawData.locale_code;
        this.carrier_code = rawData.carrier_code;
        this.os_type = rawData.os_type;
    }

    @Override
    public String toString() {
        return "(domain_group_id=" + domain_group_id + ", target_domain_value=" + target_domain_value + ", start_date=" + start_date + ", finish_date=" + finish_date + ", error_id=" + error_id + ", usim_country_code=" + usim_country_code + ", locale_code=" + locale_code + ", carrier_code=" + carrier_code + ", os_type=" + os_type + ")";
    }
}
