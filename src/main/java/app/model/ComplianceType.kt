package app.model

/** The compliance regime whose status an instance records. */
enum class ComplianceType { GDPR }
