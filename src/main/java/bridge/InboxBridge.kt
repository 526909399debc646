package bridge

/** The part of the Flutter plug-in bridge that serves the inbox: it logs the inbox plug-in's version when attached. */
class InboxBridge
