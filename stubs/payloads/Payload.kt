// Stand-in for the payload type of a bundled library's consumer (see events.EventSink), a library
// no registry serves in this form: any value, null included, is passed on unchanged.
package payloads

typealias Payload = Any?
