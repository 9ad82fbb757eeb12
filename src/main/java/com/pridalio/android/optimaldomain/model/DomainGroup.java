/*
 * Pairs a domain group id with the text values of its group, database type and target domain, all
 * set by the single constructor and left public for direct access.
 */
package com.pridalio.android.optimaldomain.model;

public class DomainGroup {
    public int domain_group_id;

    public String group_value;
    public String db_type_value;
    public String target_domain_value;

    public DomainGroup(int domain_group_id, String group_value, String db_type_value, String target_domain_value) {
        this.domain_group_id = domain_group_id;
        this.group_value = group_value;
        this.db_type_value = db_type_value;
        this.target_domain_value = target_domain_value;
    }

    /**
     * Used for logging; null strings print as null.
     */
    @Override
    public String toString() {
        return "(domain_group_id=" + domain_group_id + ", group_value=" + group_value + ", " +
                "db_type_value=" + db_type_value + ", target_domain_value=" + target_domain_value + ")";
    }
}
