package app.encryption

/** Sets up and tracks the encryption of the SDK's stored data (owner of its log texts). */
class EncryptionHandler
