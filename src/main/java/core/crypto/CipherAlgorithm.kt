package core.crypto

/** Cipher used for REST payloads; [transformation] is its JCA name. */
enum class CipherAlgorithm(val transformation: String) {
    AES_256_GCM("AES/GCM/NoPadding"),
}
