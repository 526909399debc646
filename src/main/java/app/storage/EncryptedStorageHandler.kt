package app.storage

/** What the optional encrypted-storage module implements; it is loaded by class name. */
interface EncryptedStorageHandler
