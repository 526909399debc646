/*
 * Groups an event name and its Properties with the InstanceMeta of the app they belong to.
 */
package plugin.base.model

import app.account.Properties

internal data class Datapoint(
    val instanceMeta: InstanceMeta,
    val eventName: String,
    val properties: Properties
)
