package model

/**
 * The operator of a campaign attribute filter. The evaluators match some operators by ordinal, so
 * the order of the first eighteen constants is fixed: 0 equal, 1 less than, 2 greater than,
 * 3 between, 4 in, 5 exists, 6 to 11 the string matches and their "any" forms, 12 to 17 the date
 * operators. In JSON an operator is written as its name in lower case, e.g. "begins_with".
 */
enum class FilterOperator {
    EQUAL,
    LESS_THAN,
    GREATER_THAN,
    BETWEEN,
    IN,
    EXISTS,
    CONTAINS,
    CONTAINS_ANY,
    BEGINS_WITH,
    BEGINS_WITH_ANY,
    ENDS_WITH,
    ENDS_WITH_ANY,
    IN_THE_LAST,
    IN_THE_NEXT,
    AFTER,
    BEFORE,
    ON,
    TODAY,
    NOT_EXISTS,
    EQUAL_ANY
}
