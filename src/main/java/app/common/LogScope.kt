package app.common

/** The owner of a group of log texts, told apart by [kind]; it holds no other state. */
class LogScope(@JvmField val kind: Int)
