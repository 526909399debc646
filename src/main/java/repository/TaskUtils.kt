package repository

/** Reads the backend's answers for the remote repository (kind 0 of CrossProcessWorker). */
class TaskUtils
