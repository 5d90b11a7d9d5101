/*
 * Names the two search descriptor properties that IterateTag sets to run its tag searches as
 * case-insensitive regular expressions.
 */
package com.ssm.common.openoffice.constant;

public final class SearchDescriptorProperty {

    public static final String SEARCH_CASE_SENSITIVE   = "SearchCaseSensitive";
    public static final String SEARCH_REGULAR_EXPRESSION    = "SearchRegularExpression";

    private SearchDescriptorProperty() {

    }
}
